/*
 * Kodein type token that keeps the SignUpModule type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.app.signup.SignUpModule

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$11`: TypeReference<SignUpModule>() {}
