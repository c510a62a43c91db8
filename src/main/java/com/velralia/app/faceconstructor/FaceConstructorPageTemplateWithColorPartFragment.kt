/*
 * Shows a page where the user picks a template and a color for one face part, and forwards those
 * picks and monetization requests to a per-fragment view model. The part id and bottom margin
 * travel in the argument bundle filled by newInstance and are read lazily once arguments exist.
 * Four view model flows are pushed back into the page, each collected in the view lifecycle scope
 * only while resumed, with collectLatest cancelling an unfinished update when a newer value
 * arrives.
 */
package com.velralia.app.faceconstructor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velralia.app.views.constructor.ConstructorTemplateWithColorPageView
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPartImageWithColor
import com.velralia.core.fragments.MirrorFragment
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class FaceConstructorPageTemplateWithColorPartFragment : MirrorFragment(), DIAware {
    override val di: DI by closestDI()


    companion object {
        const val ARGUMENT_FACE_PART_ID = "face_part_id"
        const val ARGUMENT_CONTENT_MARGIN_BOTTOM = "content_margin_bottom"

        fun newInstance(facePartId: String, contentMarginBottom: Int) = FaceConstructorPageTemplateWithColorPartFragment().apply {
            arguments = Bundle().apply {
                putString(ARGUMENT_FACE_PART_ID, facePartId)
                putInt(ARGUMENT_CONTENT_MARGIN_BOTTOM, contentMarginBottom)
            }
        }
    }


    /**
     * requireArguments throws when no bundle was set, and the !! throws when the bundle lacks the
     * id, so the fragment must be built through newInstance.
     */
    private val facePartId: String by lazy { requireArguments().getString(ARGUMENT_FACE_PART_ID)!! }
    /**
     * getInt gives 0 when the key is absent, so the page then gets no extra bottom margin.
     */
    private val contentMarginBottom by lazy { requireArguments().getInt(ARGUMENT_CONTENT_MARGIN_BOTTOM) }

    /**
     * The factory lambda reads facePartId, so the view model is created for this fragment's part
     * on its first access.
     */
    private val viewModel by viewModels<FaceConstructorPageViewModel> {
        FaceConstructorPageViewModel.Factory(di, FaceConstructorPageViewModel.Arguments(facePartId = facePartId))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ConstructorTemplateWithColorPageView(requireContext(), contentMarginBottom = contentMarginBottom)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast holds because onCreateView always returns this page type.
        val viewPage = view as ConstructorTemplateWithColorPageView

        viewPage.setListenerOnTemplateChanged { template: Template, _ ->
            viewModel.selectTemplate(template)
        }

        viewPage.setListenerOnColorSelected { color, _ ->
            viewModel.selectColor(color)
        }

        viewPage.setListener(object : ConstructorTemplateWithColorPageView.Listener {
            override fun onShowMonetizationOnboarding() {
                viewModel.requestMonetization()
            }
        })

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.loadingTemplateFlow.collectLatest { loadingTemplate ->
                viewPage.setLoadingTemplate(loadingTemplate)
            }
        }


        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.loadingColorFlow.collectLatest { loadingColor ->
                viewPage.setLoadingColor(loadingColor)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // The cast requires that the part loaded for this id is an image-with-color part; any
            // other type throws ClassCastException here.
            viewModel.constructorPartDataFlow.collectLatest { data ->
                viewPage.setData(data.constructorPart as ConstructorPartImageWithColor, data.shouldScrollToPosition)
            }
        }


        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.hasPremiumFlow.collectLatest { hasPremium ->
                viewPage.setHasPremium(hasPremium)
            }
        }
    }
}
