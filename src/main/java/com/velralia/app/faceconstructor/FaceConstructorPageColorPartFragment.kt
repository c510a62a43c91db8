/*
 * Shows the color choices for one face part as a fragment page. newInstance stores the part id and
 * bottom margin in the arguments, and lazy fields read them back: the id keys the view model and
 * the margin sizes the page view built in code. Once the view exists, taps go to the view model,
 * while two coroutines tied to the view lifecycle push loading state and part data into the page.
 */
package com.velralia.app.faceconstructor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velralia.app.views.constructor.ConstructorColorPageView
import com.velralia.core.data.constructor.ConstructorPartColor
import com.velralia.core.fragments.MirrorFragment
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class FaceConstructorPageColorPartFragment : MirrorFragment(), DIAware {

    companion object {
        const val ARGUMENT_FACE_PART_ID = "face_part_id"
        const val ARGUMENT_CONTENT_MARGIN_BOTTOM = "content_margin_bottom"

        /**
         * Values travel in the arguments bundle so the framework can restore them when it
         * recreates the fragment.
         */
        fun newInstance(facePartId: String, contentMarginBottom: Int): FaceConstructorPageColorPartFragment {
            val fragment = FaceConstructorPageColorPartFragment()
            fragment.arguments = bundleOf(
                ARGUMENT_FACE_PART_ID to facePartId,
                ARGUMENT_CONTENT_MARGIN_BOTTOM to contentMarginBottom
            )
            return fragment
        }
    }

    override val di: DI by closestDI()

    /**
     * Lazy, so arguments are read only after attachment; the !! throws if the id was never
     * supplied.
     */
    private val facePartId: String by lazy { requireArguments().getString(ARGUMENT_FACE_PART_ID)!! }
    private val contentMarginBottom: Int by lazy { requireArguments().getInt(ARGUMENT_CONTENT_MARGIN_BOTTOM) }

    /**
     * The factory lambda runs on first access, which is when facePartId is first resolved.
     */
    private val viewModel by viewModels<FaceConstructorPageViewModel> {
        FaceConstructorPageViewModel.Factory(
            di, FaceConstructorPageViewModel.Arguments(facePartId)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ConstructorColorPageView(requireContext(), contentMarginBottom)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This cast holds because onCreateView always returns this view type.
        val viewPage = view as ConstructorColorPageView

        // Only the color is forwarded; the position is ignored.
        viewPage.setListenerOnColorSelected { color, position -> viewModel.selectColor(color) }

        // Collection pauses while the view is below resumed, and collectLatest drops an unfinished
        // update once a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.loadingColorFlow.collectLatest { viewPage.setLoadingColor(it) }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.constructorPartDataFlow.collectLatest {
                // Assumes this page's part data is always a color part; any other type throws
                // here.
                viewPage.setData(it.constructorPart as ConstructorPartColor, it.shouldScrollToPosition)
            }
        }

    }

}
