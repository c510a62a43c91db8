/*
 * Defines a Cicerone navigation screen that opens the shared background selector for stories.
 */
package com.velralia.app.stories.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.velralia.feature.backgroundselector.BackgroundSelectorFragment
import com.velralia.feature.backgroundselector.BackgroundType

class StoryBackgroundsScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): Fragment {
        // The passed factory is not used; newInstance receives BackgroundType.Story, so the
        // selector opens in its story mode.
        return BackgroundSelectorFragment.newInstance(BackgroundType.Story)
    }

}
