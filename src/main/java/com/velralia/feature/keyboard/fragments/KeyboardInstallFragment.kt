/*
 * Shows the keyboard install onboarding screen and turns view-model state into UI. An argument set
 * by newInstance decides whether the skip text or the close button is shown. Each of them asks the
 * view model to dismiss, and skip logs an event first. onViewCreated starts separate RESUMED-state
 * collectors for the action button, the sticker image, one-off events, the radio toggle and the
 * installed check mark, so the view model drives every visible change. onResume asks the view
 * model to refresh install state. A Dismiss event reaches the parent fragment through
 * onActivityResult with RESULT_CODE_DISMISS.
 */
package com.velralia.feature.keyboard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Sticker
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.keyboard.R
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.DIContext
import org.kodein.di.DITrigger
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

@Suppress("MemberVisibilityCanBePrivate")
class KeyboardInstallFragment : MirrorFragment(), DIAware {

    companion object {
        /**
         * Result code passed to the parent fragment's onActivityResult when this screen should
         * close.
         */
        const val RESULT_CODE_DISMISS = 1

        private const val ARGUMENT_SHOULD_DISPLAY_SKIP_BUTTON = "should_display_skip_button"

        /**
         * Stores the skip flag in the arguments bundle, where shouldDisplaySkipButton reads it
         * back on first use.
         */
        fun newInstance(shouldDisplaySkipButton: Boolean): KeyboardInstallFragment {
            return KeyboardInstallFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_SKIP_BUTTON, shouldDisplaySkipButton)
                }
            }
        }
    }

    override val di: DI by closestDI()

    private val mira by instance<Mira>()

    /**
     * Scoped to this fragment and built by a factory backed by the DI container.
     */
    internal val viewModel by viewModels<KeyboardInstallViewModel> {
        DIViewModelFactory(di)
    }

    /**
     * A missing key falls back to false, which shows the close button and hides skip.
     */
    private val shouldDisplaySkipButton by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_SKIP_BUTTON, false)
    }

    /**
     * Skip and close are mutually exclusive: true gives skip VISIBLE and close GONE, false the
     * reverse.
     */
    private val skipButtonVisibility by lazy {
        if (shouldDisplaySkipButton) View.VISIBLE else View.GONE
    }

    private val closeButtonVisibility by lazy {
        if (shouldDisplaySkipButton) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logged in onCreate, so once per fragment creation rather than each time the view is
        // rebuilt.
        mira.logEventOnboardingKeyboardHowScreenOpened()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_keyboard_install, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.fragment_keyboard_install_skip).apply {
            visibility = skipButtonVisibility
            setOnClickListener {
                mira.logEventOnboardingKeyboardInstallSkipped()
                viewModel.dismiss()
            }
        }

        view.findViewById<ImageButton>(R.id.fragment_keyboard_install_close_btn).apply {
            visibility = closeButtonVisibility
            setOnClickListener {
                viewModel.dismiss()
            }
        }
        // Must be assigned before the sticker collector starts, because setSticker loads into this
        // lateinit field.
        imageViewInstallGirl = view.findViewById(R.id.fragment_keyboard_install_girl)

        // The click listener is set inside the repeating block, so it is set again on each pass;
        // collect then suspends until the block is cancelled.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            with (view.findViewById<MaterialButton>(R.id.keyboardInstallAction)) {
                setOnClickListener {
                    viewModel.keyboardInstallAction()
                }
                viewModel.actionButtonStateFlow.collect(ActionButtonStateCollector(this))
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.stickerFlow.collect { sticker ->
                setSticker(sticker)
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Events are handled only while the view is resumed, and each event type maps to one
            // of this fragment's own methods.
            viewModel.eventsFlow.collect { event ->
                when (event) {
                    is KeyboardInstallViewModel.Event.Dismiss -> dismiss()
                    is KeyboardInstallViewModel.Event.TickKeyboard -> tickKeyboard()
                    is KeyboardInstallViewModel.Event.NotifyUserThatKeyboardInstalled ->
                        notifyUserThatKeyboardInstalled()
                }
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Keeps the radio group and both icons in step. When ticked, the on icon gets level 1
            // and the off icon level 0; when not ticked, the levels are reversed.
            viewModel.isMirrorKeyboardTicked.collect { isTicked ->
                view.findViewById<RadioGroup>(R.id.fragment_keyboard_install_assistant_toggle)
                    .check(
                        if (isTicked) {
                            R.id.fragment_keyboard_install_assistant_toggle_on
                        } else {
                            R.id.fragment_keyboard_install_assistant_toggle_off
                        }
                    )

                view.findViewById<ImageView>(R.id.fragment_keyboard_install_toggle_icon_off).setImageLevel(
                    (!isTicked).asInt())

                view.findViewById<ImageView>(R.id.fragment_keyboard_install_toggle_icon_on).setImageLevel(
                    isTicked.asInt())
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.isMirrorKeyboardInstalled.collect { isInstalled ->
                view.findViewById<TextView>(R.id.fragment_keyboard_install_check_icon).isVisible =
                    isInstalled
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Asks the view model to recheck install state on every resume.
        viewModel.updateKeyboardInstallState()
    }

    internal fun dismiss() {
        // Passes the dismissal to the parent with parentRequestCode and no data; without a parent
        // fragment nothing happens.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    /**
     * Maps true to 1 and false to 0 for use as a drawable image level.
     */
    private fun Boolean.asInt() = if (this) 1 else 0

    /**
     * Shown on the parent fragment manager under its TAG.
     */
    internal fun tickKeyboard() {
        KeyboardTurnOnDialogFragment.newInstance()
            .show(
                parentFragmentManager,
                KeyboardTurnOnDialogFragment.TAG
            )
    }

    /**
     * Set in onViewCreated; reading it earlier throws.
     */
    private lateinit var imageViewInstallGirl: ImageView

    internal fun setSticker(sticker: Sticker) {
        // Caches the sticker with every disk strategy and scales it to fit inside the image view.
        Glide.with(this).load(sticker).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
            .into(imageViewInstallGirl)
    }

    internal fun notifyUserThatKeyboardInstalled() {
        Toast.makeText(
            requireContext(),
            R.string.install_mirror_keyboard_keyboard_installed,
            Toast.LENGTH_LONG,
        ).show()
    }
}
