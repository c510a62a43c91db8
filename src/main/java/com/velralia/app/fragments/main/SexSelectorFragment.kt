/*
 * Shows two buttons, and a tap goes to SexSelectorViewModel.selectSex. The view model's
 * SexSelected event comes back through eventsFlow and is set as a fragment result. The result is
 * keyed by RequestKey.SexSelected, with the sex in the bundle under
 * RequestKeySexSelectedArguments.Sex. A listener in the parent uses these enum values as its keys.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.core.Sex
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import com.velralia.core.di.DIViewModelFactory

/**
 * Asks for the sex of a face made without a photo and hands it to the parent as a fragment result.
 */
class SexSelectorFragment : MirrorFragment(), DIAware {

    companion object {
        fun newInstance() = SexSelectorFragment()
    }

    enum class RequestKey(val value: String) {
        /**
         * The class name prefix keeps this key apart from other results' keys on the same fragment
         * manager.
         */
        SexSelected("${SexSelectorFragment::class.java.name}.RequestKey.SexSelected")
    }

    enum class RequestKeySexSelectedArguments(val value: String) {
        Sex("sex")
    }

    override val di: DI by closestDI()

    /**
     * Built through DIViewModelFactory from the closest DI container, and kept across
     * configuration changes together with its queued events.
     */
    private val viewModel: SexSelectorViewModel by viewModels { DIViewModelFactory(di) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sex_selector, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taps don't set the result themselves; selectSex also marks the face as random before it
        // sends the event.
        view.findViewById<View>(R.id.buttonSexMale).setOnClickListener { viewModel.selectSex(Sex.MALE) }
        view.findViewById<View>(R.id.buttonSexFemale).setOnClickListener { viewModel.selectSex(Sex.FEMALE) }

        // Collected only while the view is resumed, so an event from a tap waits in the view
        // model's unlimited channel until then.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is SexSelectorViewModel.Event.SexSelected -> setFragmentResult(
                    RequestKey.SexSelected.value,
                    bundleOf(RequestKeySexSelectedArguments.Sex.value to event.sex)
                )
            }
        }
    }
}
