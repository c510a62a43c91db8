/*
 * Hosts the emoji-update flow as a container of child fragments, driven by events from
 * EmojiUpdateNavigationViewModel. The view model is built from the fragment's arguments, and its
 * event stream is collected from the view lifecycle once the view exists. Each event either puts a
 * child screen into the container (the character constructor or face rating), pops the child back
 * stack, or reports to the parent fragment through its onActivityResult. Results that reach this
 * fragment's own onActivityResult are forwarded to the view model with their request and result
 * codes, so the view model can decide the next event.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.velralia.app.R
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraConstructorSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class EmojiUpdateNavigationFragment : MirrorContainerFragment(), DIAware {

    companion object {

        /**
         * Given to the rating child as its parentRequestCode; the view model receives results with
         * this request code through onActivityResult.
         */
        const val REQUEST_CODE_RATE_FACE = 2
        const val ARGUMENT_SECTION = "section"
        const val ARGUMENT_CONSTRUCTOR_FROM = "constructor_from"
        const val ARGUMENT_FACE = "face"

        /**
         * Result codes sent to the parent fragment under this fragment's parentRequestCode, with
         * null data.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_SHOW_MONETIZATION_ONBOARDING = 2

        /**
         * Stores only the section and the optional analytics source; no face is put in the
         * arguments.
         */
        fun newInstance(section: CharacterSection, from: MiraConstructorSource?): EmojiUpdateNavigationFragment {
            val instance = EmojiUpdateNavigationFragment()

            val arguments = Bundle()
            arguments.putSerializable(ARGUMENT_CONSTRUCTOR_FROM, from)
            arguments.putSerializable(ARGUMENT_SECTION, section)

            instance.arguments = arguments

            return instance
        }

        /**
         * Always sets the section to CharacterSection.Face, whatever face is passed. The contact
         * id goes under a literal "contact_id" key, not one of the constants above.
         */
        fun newInstance(face: Face, contactId: String, from: MiraConstructorSource?): EmojiUpdateNavigationFragment {
            val instance = EmojiUpdateNavigationFragment()

            val arguments = Bundle()
            arguments.putParcelable(ARGUMENT_FACE, face)
            arguments.putSerializable(ARGUMENT_CONSTRUCTOR_FROM, from)
            arguments.putString("contact_id", contactId)
            arguments.putSerializable(ARGUMENT_SECTION, CharacterSection.Face)

            instance.arguments = arguments

            return instance
        }

    }

    override val di: DI by closestDI()

    private val mira: Mira by instance()
    private val repositoryFace: FaceRepository by instance()

    /**
     * The factory gets the whole argument bundle, so the keys written by newInstance are what the
     * view model reads.
     */
    private val viewModel: EmojiUpdateNavigationViewModel by viewModels {
        EmojiUpdateNavigationViewModel.Factory(di, requireArguments())
    }

    /**
     * Read lazily on first use; requireArguments throws if no arguments were set, and the cast
     * fails if the section key is missing.
     */
    private val section: CharacterSection by lazy {
        requireArguments().getSerializable(ARGUMENT_SECTION) as CharacterSection
    }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_emoji_update_child_container
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_navigation_emoji_update, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events are collected on the view lifecycle at RESUMED, so navigation calls happen while
        // the view exists.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.eventsFlow.collect { event ->
                when (event) {
                    is EmojiUpdateNavigationViewModel.Event.ShowConstructorWithFaceMyself -> {
                        val from = event.from

                        showConstructor(event.face, from)
                    }
                    is EmojiUpdateNavigationViewModel.Event.ShowConstructorByFace -> {
                        val from = event.from

                        showConstructorByFace(event.face, from)
                    }
                    is EmojiUpdateNavigationViewModel.Event.ShowFaceRating -> {
                        showFaceRating(event.face)
                    }
                    is EmojiUpdateNavigationViewModel.Event.PopBackStackImmediate -> {
                        popBackStackImmediate()
                    }
                    is EmojiUpdateNavigationViewModel.Event.ShowMonetizationOnboarding -> {
                        showMonetizationOnboarding()
                    }
                    is EmojiUpdateNavigationViewModel.Event.Dismiss -> {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Kept in the deprecated form because children and this fragment report to their parents by
     * calling onActivityResult directly.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uses add with addToBackStack, unlike the constructor screens, so a PopBackStackImmediate
     * event can remove the rating screen and reveal the child below it.
     */
    private fun showFaceRating(face: Face) {
        val emojiRatingFragment = RateFaceFragment.newInstance(face, false)
        emojiRatingFragment.parentRequestCode = REQUEST_CODE_RATE_FACE

        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), emojiRatingFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Uses the section from the arguments; showConstructorByFace differs only in fixing the
     * section to Face.
     */
    private fun showConstructor(face: Face, from: MiraConstructorSource?) {
        // Analytics is logged only when a source was given; a null source opens the screen
        // silently.
        if (from != null) {
            mira.logEventConstructorScreenOpened(from)
        }

        val fragment = CharacterConstructorFragment.newInstance(
            face,
            section,
            CharacterConstructorFragment.SaveType.Save
        )

        // Replace without a back stack entry, so this screen cannot be popped back to the previous
        // child.
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // Listeners are bound to the new constructor fragment as lifecycle owner, so they stop
        // when it is destroyed. Cancel and submit both end the flow the same way, and the submit
        // bundle is ignored.
        fragment.setFragmentResultListener("com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.CANCEL") { _, _ ->
            dismiss()
        }

        fragment.setFragmentResultListener("com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.SUBMIT") { _, bundle ->
            dismiss()
        }

        // A payment request from the constructor goes straight to the parent rather than through
        // the view model.
        fragment.setFragmentResultListener("com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.REQUEST_KEY_REQUEST_PAYMENT") { _, _ ->
            showMonetizationOnboarding()
        }
    }

    private fun showConstructorByFace(face: Face, from: MiraConstructorSource?) {
        if (from != null) {
            mira.logEventConstructorScreenOpened(from)
        }

        val fragment = CharacterConstructorFragment.newInstance(
            face,
            CharacterSection.Face,
            CharacterConstructorFragment.SaveType.Save
        )

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // The same three result keys are handled the same way as in showConstructor.
        fragment.setFragmentResultListener("com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.CANCEL") { _, _ ->
            dismiss()
        }

        fragment.setFragmentResultListener("com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.SUBMIT") { _, bundle ->
            dismiss()
        }

        fragment.setFragmentResultListener("com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.REQUEST_KEY_REQUEST_PAYMENT") { _, _ ->
            showMonetizationOnboarding()
        }
    }

    private fun popBackStackImmediate() {
        // Pops synchronously; does nothing if the child back stack is empty.
        childFragmentManager.popBackStackImmediate()
    }

    /**
     * If there is no parent fragment, the call is skipped and nothing is reported.
     */
    private fun dismiss() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    /**
     * The parent decides how to show onboarding; this fragment only sends the result code.
     */
    private fun showMonetizationOnboarding() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHOW_MONETIZATION_ONBOARDING, null)
    }
}
