/*
 * Cicerone navigation screen that creates a fresh SelectStoryStickerFragment on each call, leaving
 * the given factory unused.
 */
package com.velralia.app.stories.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.FragmentScreen

class SelectStoryStickerScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): Fragment = SelectStoryStickerFragment()
}
