/*
 * Kodein type token that keeps the ErrorDialogManager type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.app.ErrorDialogManager

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$14`: TypeReference<ErrorDialogManager>() {}
