/*
 * Hosts the stories flow as a container fragment whose child screens sit in R.id.storiesContainer,
 * with router and Cicerone instances taken from Kodein and handed to the base class. An optional
 * RemoteBackground travels through the fragment arguments into StoriesNavigationViewModel, whose
 * init is started from onCreate. Results posted by a background selector on the child fragment
 * manager are forwarded to the ViewModel: a chosen image goes to onBackgroundSelected and a
 * purchase request goes to requestPurchase.
 */
package com.velralia.app.stories.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.github.terrakok.cicerone.Cicerone
import com.velralia.app.stories.R
import com.velralia.app.stories.StoriesRouter
import com.velralia.core.data.RemoteBackground
import com.velralia.core.fragments.CiceroneContainerFragment
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.feature.backgroundselector.BackgroundSelectorFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class StoriesNavigationFragment : CiceroneContainerFragment<StoriesRouter>(), DIAware {
    companion object {
        private const val ARGUMENT_STORY_BACKGROUND = "story_background"

        fun newInstance(): StoriesNavigationFragment {
            return StoriesNavigationFragment()
        }

        /**
         * Stores the background under ARGUMENT_STORY_BACKGROUND so it is kept when the fragment is
         * recreated; the no-argument newInstance leaves it absent, which gives the ViewModel a
         * null background.
         */
        fun newInstance(storyBackground: RemoteBackground): StoriesNavigationFragment {
            val fragment = StoriesNavigationFragment()

            val arguments = Bundle()
            arguments.putParcelable(ARGUMENT_STORY_BACKGROUND, storyBackground)

            fragment.arguments = arguments

            return fragment
        }
    }

    override val di: DI by closestDI()

    override val router by instance<StoriesRouter>()
    /**
     * The Cicerone is looked up by the StoriesRouter.TAG tag, so it has to be bound under that tag
     * in the closest DI container.
     */
    override val cicerone by instance<Cicerone<StoriesRouter>>(StoriesRouter.TAG)

    override fun childFragmentContainerId(): Int = R.id.storiesContainer

    /**
     * Read lazily because newInstance sets arguments only after construction; the first access
     * happens when the ViewModel is created in onCreate.
     */
    private val storyBackground by lazy {
        arguments?.getParcelable<RemoteBackground>(ARGUMENT_STORY_BACKGROUND)
    }

    private val viewModel: StoriesNavigationViewModel by viewModels {
        StoriesNavigationViewModel.Factory(di, StoriesNavigationViewModel.Arguments(storyBackground = storyBackground))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation_stories, container, false)
    }

    /**
     * The untyped getParcelable and getSerializable calls below are deprecated on newer Android
     * API levels, hence the suppression.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fragment result listeners.
        childFragmentManager.setFragmentResultListener(BackgroundSelectorFragment.RequestKey.Background.value, viewLifecycleOwner) { _, bundle ->
            val uri = bundle.getParcelable<Uri>(BackgroundSelectorFragment.BackgroundResultKey.Uri.value)!!
            // Both the Uri and the BackgroundImageSource are required; if either key is missing,
            // the non-null assertion throws before the ViewModel is reached.
            val type = bundle.getSerializable(BackgroundSelectorFragment.BackgroundResultKey.Type.value)!! as BackgroundImageSource

            viewModel.onBackgroundSelected(uri, type)
        }

        // Like the background listener, this one is bound to viewLifecycleOwner, so it is dropped
        // when the view is destroyed and registered again on each onViewCreated; its result
        // carries no payload.
        childFragmentManager.setFragmentResultListener(BackgroundSelectorFragment.RequestKey.Purchase.value, viewLifecycleOwner) { _, _ ->
            viewModel.requestPurchase()
        }
    }
}
