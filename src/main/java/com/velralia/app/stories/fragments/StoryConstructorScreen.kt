/*
 * Defines a navigation screen whose createFragment builds a new StoryConstructorFragment with its
 * no-argument constructor, bypassing the given factory.
 */
package com.velralia.app.stories.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class StoryConstructorScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): Fragment {
        return StoryConstructorFragment()
    }

}
