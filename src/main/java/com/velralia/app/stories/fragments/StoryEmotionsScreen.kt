/*
 * Wraps a Face as a Cicerone navigation screen whose fragment comes from
 * StoryEmotionsFragment.newInstance, ignoring the supplied FragmentFactory.
 */
package com.velralia.app.stories.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.velralia.core.data.Face

class StoryEmotionsScreen(
    val face: Face
): FragmentScreen {

    override fun createFragment(factory: FragmentFactory): Fragment {
        return StoryEmotionsFragment.newInstance(face)
    }

}
