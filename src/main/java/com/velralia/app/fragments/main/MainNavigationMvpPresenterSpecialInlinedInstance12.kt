/*
 * Kodein type token that keeps the BillingRepository type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.BillingRepository

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$12`: TypeReference<BillingRepository>() {}
