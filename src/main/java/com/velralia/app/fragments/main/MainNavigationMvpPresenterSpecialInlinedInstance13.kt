/*
 * Kodein type token that keeps the ProgressBarManager type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.app.progress.ProgressBarManager

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$13`: TypeReference<ProgressBarManager>() {}
