/*
 * Kodein type token that keeps the Mira type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$15`: TypeReference<Mira>() {}
