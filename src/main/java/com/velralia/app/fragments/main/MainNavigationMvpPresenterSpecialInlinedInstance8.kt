/*
 * Kodein type token that keeps the EmojiRepository type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.EmojiRepository

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$8`: TypeReference<EmojiRepository>() {}
