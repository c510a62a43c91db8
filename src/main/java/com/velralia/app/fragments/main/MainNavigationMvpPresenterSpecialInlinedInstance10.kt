/*
 * Kodein type token that keeps the FirebaseDynamicLinks type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$10`: TypeReference<FirebaseDynamicLinks>() {}
