/*
 * Shows a consent screen whose submit button passes the tap to the view model and whose terms text
 * has tappable links. The view model and this fragment share the nearest DI container. While the
 * view is resumed, the fragment collects the view model's events and opens the friendmoji screen
 * when it gets the navigation event.
 */
package com.velralia.app.feature.friendmoji

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.velralia.core.di.DIViewModelFactory
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class FriendmojiConsentFragment : Fragment(),
    DIAware {

    override val di: DI by closestDI()

    /**
     * The factory builds the ViewModel from this fragment's DI container, so its dependencies come
     * from closestDI.
     */
    private val viewModel by viewModels<FriendmojiConsentViewModel> { DIViewModelFactory(di) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_friendmoji_consent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<MaterialButton>(R.id.buttonSubmit).setOnClickListener {
            // Each tap calls submitConsent again.
            viewModel.submitConsent()
        }

        view.findViewById<TextView>(R.id.textViewTerms).apply {
            // Without LinkMovementMethod, links in the terms text render but do not respond to
            // taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = viewModel.termsText
        }

        // The coroutine is tied to the view's lifecycle and pauses whenever the view drops below
        // resumed, so navigate runs only on a resumed screen.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.eventsFlow.collect {
                // Events other than NavigateToFriendmoji are ignored.
                if (it == FriendmojiConsentViewModel.Event.NavigateToFriendmoji) {
                    findNavController().navigate(
                        FriendmojiConsentFragmentDirections.actionFriendmojiConsentFragmentToFriendmojiFragment()
                    )
                }
            }
        }
    }

}
