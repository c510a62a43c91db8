/*
 * Kodein type token that keeps the CategoryRepository type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.CategoryRepository

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$9`: TypeReference<CategoryRepository>() {}
