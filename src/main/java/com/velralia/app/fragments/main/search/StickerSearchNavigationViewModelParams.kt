/*
 * Carries the optional search query into the Kodein view-model factory.
 */
package com.velralia.app.fragments.main.search

data class StickerSearchNavigationViewModelParams(val searchQuery: String?)
