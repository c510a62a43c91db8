/*
 * Shows the template choices for one face part, identified by an id passed in its arguments.
 * newInstance stores the id and a bottom margin in a Bundle, and lazy properties read them back,
 * so both survive when the fragment is recreated. The view model is built from the injected DI
 * container and that id. Template picks and monetization requests go from the view to the view
 * model. Three view-model flows are collected while the view is resumed and push loading state,
 * part data and premium status back into the view.
 */
package com.velralia.app.faceconstructor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velralia.app.views.constructor.ConstructorTemplatePageView
import com.velralia.core.data.constructor.ConstructorPartImage
import com.velralia.core.fragments.MirrorFragment
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class FaceConstructorPageTemplatePartFragment : MirrorFragment(), DIAware {

    companion object {

        const val ARGUMENT_FACE_PART_ID = "face_part_id"
        const val ARGUMENT_CONTENT_MARGIN_BOTTOM = "content_margin_bottom"

        /**
         * Use this instead of the constructor; the lazy properties below expect both keys to be in
         * the arguments.
         */
        fun newInstance(
            facePartId: String,
            contentMarginBottom: Int
        ): FaceConstructorPageTemplatePartFragment {
            val fragment = FaceConstructorPageTemplatePartFragment()

            val arguments = Bundle()
            arguments.putString(ARGUMENT_FACE_PART_ID, facePartId)
            arguments.putInt(ARGUMENT_CONTENT_MARGIN_BOTTOM, contentMarginBottom)
            fragment.arguments = arguments

            return fragment
        }

    }

    override val di: DI by closestDI()

    private val facePartId: String by lazy {
        // Precondition: the id must be present, or the !! throws on first access.
        requireArguments().getString(ARGUMENT_FACE_PART_ID)!!
    }

    private val contentMarginBottom: Int by lazy {
        // getInt returns 0 when the key is absent.
        requireArguments().getInt(ARGUMENT_CONTENT_MARGIN_BOTTOM)
    }

    /**
     * The factory is invoked only on first access to viewModel, after the arguments are attached,
     * so reading facePartId there is valid.
     */
    private val viewModel by viewModels<FaceConstructorPageViewModel>(
        factoryProducer = {
            FaceConstructorPageViewModel.Factory(
                di,
                FaceConstructorPageViewModel.Arguments(facePartId = facePartId)
            )
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ConstructorTemplatePageView(requireContext(), contentMarginBottom)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This cast holds because onCreateView always returns a ConstructorTemplatePageView.
        val viewPage = view as ConstructorTemplatePageView

        viewPage.setListenerOnTemplateChanged { template, _ ->
            viewModel.selectTemplate(template)
        }

        viewPage.setListener(object : ConstructorTemplatePageView.Listener {

            override fun onShowMonetizationOnboarding() {
                viewModel.requestMonetization()
            }

        })

        // Collection pauses below RESUMED, and collectLatest drops an unfinished update when a
        // newer value arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.loadingTemplateFlow.collectLatest {
                viewPage.setLoadingTemplate(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.constructorPartDataFlow.collectLatest {
                // Assumes this page's part is always a ConstructorPartImage; any other type throws
                // ClassCastException.
                viewPage.setData(it.constructorPart as ConstructorPartImage, it.shouldScrollToPosition)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.hasPremiumFlow.collectLatest {
                viewPage.setHasPremium(it)
            }
        }
    }

}
