/*
 * Runs a face-creation flow inside one child container and reports the outcome to its parent
 * through fragment results. It opens a camera screen, then swaps in a sex selector, a face style
 * chooser, an infant warning or the character constructor. A view model built from the same
 * arguments bundle sends most of the steps as events, and the fragment also reads its faceStyle
 * and saveType. Two argument flags decide whether a chosen face goes on to the constructor or goes
 * straight back to the parent. Each child screen's result listener is registered right after the
 * transaction that shows it.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.camera.CameraFacing
import com.velralia.app.camera.fragments.CameraNavigationFragment
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.fragments.main.ChooseFaceStyleFragment
import com.velralia.app.fragments.main.SexSelectorFragment
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.Sex
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraMonetizationOnboardingSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * Acts as a MirrorContainerFragment whose single child slot is the fragmentGenerateFace view, and
 * takes part in key dispatch and Kodein injection.
 */
class GenerateFaceNavigationFragment : MirrorContainerFragment(), KeyEventDispatchable, DIAware {

    /**
     * The DI container comes from the nearest enclosing scope, and mira is resolved from it lazily
     * on first use.
     */
    override val di: DI by closestDI()
    private val mira: Mira by instance()

    /**
     * The factory gets the container and the whole arguments bundle, so the view model sees the
     * same keys that newInstance writes.
     */
    private val viewModel: GenerateFaceViewModel by viewModels {
        GenerateFaceViewModel.Factory(di, requireArguments())
    }

    // When true, the character constructor is shown right after the face style is chosen for a photo.
    private val shouldDisplayConstructorAfterPhoto: Boolean by lazy {
        // A missing key yields false, so the constructor is skipped unless newInstance set the
        // flag.
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_PHOTO)
    }

    // Same as "shouldDisplayConstructorAfterPhoto", but for the flow where the user chose "Skip" instead of a photo.
    private val shouldDisplayConstructorAfterSkipPhoto: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_SKIP_PHOTO)
    }

    /**
     * Every child screen replaces or is added into this one container, and dispatchKeyEvent looks
     * up the current child by this same id.
     */
    override fun childFragmentContainerId(): Int = R.id.fragmentGenerateFace

    /**
     * Key events go on to the screen in the child container, so that the camera screen there
     * takes a photo on a volume key.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean =
        (childFragmentManager.findFragmentById(childFragmentContainerId()) as? KeyEventDispatchable)?.dispatchKeyEvent(keyEvent) == true

    /**
     * The inflated layout must contain the fragmentGenerateFace view, or the child transactions
     * below have nowhere to go.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_generate_face, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The camera screen gets this fragment's own arguments, so flags such as is_skip_allowed
        // and camera_facing set in newInstance reach it unchanged.
        val fragment = CameraNavigationFragment.newInstance(requireArguments())
        // This replace adds no back stack entry, so the camera stays the base of the child stack
        // and later screens pushed with addToBackStack pop back to it.
        childFragmentManager.beginTransaction().replace(childFragmentContainerId(), fragment).commit()

        // The listener is set on the child fragment, so it listens on childFragmentManager, where
        // the camera posts its Skip result.
        fragment.setFragmentResultListener(CameraNavigationFragment.RequestKey.Skip.value) { _, _ ->
            mira.setIsRandomFace(isRandomFace = true)
            navigateToSexSelector()
            // The after-camera event is also sent when faces are generated, so the parent receives
            // it whether the user skips or takes a photo.
            setFragmentResult(RequestKey.AfterCameraMonetizationEvent.value, bundleOf())
        }

        // Collection is tied to the view lifecycle owner, so events are handled only while the
        // view exists and is resumed.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is GenerateFaceViewModel.Event.Faces -> {
                    // Faces generated.
                    mira.setIsRandomFace(isRandomFace = false)
                    // With a known style, the face for that style goes to the constructor with no
                    // sex, whatever shouldDisplayConstructorAfterPhoto holds; only a missing style
                    // takes the other handler.
                    val faceStyle = viewModel.faceStyle
                    if (faceStyle == null) {
                        handleGenerateFaceViewModelEventFacesIfNoFaceStyleFound(event)
                    } else {
                        navigateToCharacterConstructor(
                            face = event.faces.getFace(faceStyle),
                            sex = null
                        )
                    }
                    setFragmentResult(RequestKey.AfterCameraMonetizationEvent.value, bundleOf())
                }
                is GenerateFaceViewModel.Event.ShowInfantDetected -> {
                    // This uses add rather than replace, so the infant screen sits over the
                    // current child, and its back stack entry lets Back remove it.
                    childFragmentManager
                        .beginTransaction()
                        .add(childFragmentContainerId(), InfantDetectedFragment.newInstance())
                        .addToBackStack(null)
                        .commit()
                }
                is GenerateFaceViewModel.Event.Dismiss -> {
                    // This pops the parent manager's back stack, which leaves the whole flow
                    // rather than one child screen.
                    parentFragmentManager.popBackStack()
                }
                is GenerateFaceViewModel.Event.SexSelected -> {
                    // A sex picked on the selector reaches the view model through selectSex, and
                    // the result comes back here with the generated faces.
                    val faceStyle = viewModel.faceStyle
                    if (faceStyle == null) {
                        handleGenerateFaceViewModelEventSexSelectedIfNoFaceStyleFound(event)
                    } else {
                        // getFace picks from the generated set the face that matches the style
                        // preset for this flow.
                        val generatedFace = event.faces.getFace(faceStyle)

                        /*
                          * show constructor if the user landed on this screen from the Skip button
                          * otherwise, return the generated face
                         */
                        if (shouldDisplayConstructorAfterSkipPhoto) {
                            // Passing event.sex lets the constructor start from the chosen sex,
                            // unlike the photo path, which passes null.
                            navigateToCharacterConstructor(
                                face = generatedFace,
                                sex = event.sex
                            )
                        } else {
                            // Unlike the Faces branch, this path sends no after-camera event; the
                            // Skip listener has already sent it.
                            setFragmentResult(
                                RequestKey.FaceWithStyle.value,
                                bundleOf(RequestKeyFaceWithStyleArguments.Face.value to generatedFace)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushed onto the back stack, so Back returns to the camera screen beneath it.
     */
    private fun navigateToSexSelector() {
        val fragment = SexSelectorFragment.newInstance()
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        // The cast throws if the bundle has no Sex under that key; a valid selection is handed to
        // the view model, which answers with a SexSelected event.
        fragment.setFragmentResultListener(SexSelectorFragment.RequestKey.SexSelected.value) { _, bundle ->
            val sex = bundle.getSerializable(SexSelectorFragment.RequestKeySexSelectedArguments.Sex.value) as Sex
            viewModel.selectSex(sex)
        }
    }

    /**
     * Shows the style chooser for photo-generated faces with a null sex, then routes the picked
     * face by shouldDisplayConstructorAfterPhoto.
     */
    fun navigateToFaceStyleSelectorOnPhoto(faces: GeneratedFaces) {
        val fragment = ChooseFaceStyleFragment.newInstance(faces, null)
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        // The chooser posts under this fixed key with a Parcelable under "face"; the !! throws if
        // that entry is missing.
        fragment.setFragmentResultListener("bdcbcb2e-bab4-4a2b-82a2-28bed3e791b6") { _, result ->
            val face = result.getParcelable<Face>("face")!!

            // If a user decided that they want to proceed from taking photo (not so much from "Skip" button),
            // right away move them to the constructor.
            if (shouldDisplayConstructorAfterPhoto) {
                navigateToCharacterConstructor(
                    face = face,
                    sex = null
                )
            } else { // Otherwise, return the face to the parent
                setFragmentResult(
                    RequestKey.FaceWithStyle.value,
                    bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
                )
            }

            // Additionally, report the after-face-style monetization event
            setFragmentResult(RequestKey.AfterFaceStyleMonetizationEvent.value, bundleOf())
        }
    }

    /**
     * Works the same way as the photo variant, but passes the chosen sex to both the chooser and
     * the constructor and checks the skip-photo flag instead.
     */
    fun navigateToFaceStyleSelectorOnSkipPhoto(sex: Sex, faces: GeneratedFaces) {
        val fragment = ChooseFaceStyleFragment.newInstance(faces, sex)
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        // Same result key and "face" entry as the photo variant, so both choosers must keep
        // posting in that format.
        fragment.setFragmentResultListener("bdcbcb2e-bab4-4a2b-82a2-28bed3e791b6") { _, result ->
            val face = result.getParcelable<Face>("face")!!

            // If a user decided that they want to skip taking photo, and then proceeded with selecting their sex,
            // then right away move them to the constructor.
            if (shouldDisplayConstructorAfterSkipPhoto) {
                navigateToCharacterConstructor(
                    face = face,
                    sex = sex
                )
            } else { // Otherwise, return the face to the parent
                setFragmentResult(
                    RequestKey.FaceWithStyle.value,
                    bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
                )
            }

            // Additionally, report the after-face-style monetization event
            setFragmentResult(RequestKey.AfterFaceStyleMonetizationEvent.value, bundleOf())
        }
    }

    /**
     * The constructor opens on its Face section and saves according to the view model's saveType.
     */
    fun navigateToCharacterConstructor(face: Face, sex: Sex?) {
        val fragment = CharacterConstructorFragment.newInstance(
            face = face,
            startSection = CharacterSection.Face,
            saveType = viewModel.saveType,
            sex = sex,
        )
        // The back stack entry is what lets the CANCEL listener below pop the constructor and show
        // the previous child again.
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        // On cancel, only the child stack is popped and the parent is told nothing.
        fragment.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.CANCEL"
        ) { _, _ ->
            // Hide Character Constructor
            childFragmentManager.popBackStack()
        }
        // A submitted face goes out under the same FaceWithStyle key as the direct-return paths,
        // so the parent needs one listener for every way a face can come back.
        fragment.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.SUBMIT"
        ) { _, bundle ->
            // Return Face made in the Constructor
            val face = bundle.getParcelable<Face>(
                "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.FACE"
            )!!
            // The !! above throws if the constructor submits without a FACE entry.
            setFragmentResult(
                RequestKey.FaceWithStyle.value,
                bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
            )
        }
        // A payment request is sent on with FACE_CONSTRUCTOR as its source, so the parent can tell
        // where it came from.
        fragment.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.REQUEST_KEY_REQUEST_PAYMENT"
        ) { _, _ ->
            // The Character Constructor has requested a payment.
            setFragmentResult(
                RequestKey.Payment.value,
                bundleOf(RequestKeyPaymentArguments.Source.value to MiraMonetizationOnboardingSource.FACE_CONSTRUCTOR)
            )
        }

        // Additionally, inform the parent that the constructor was opened
        setFragmentResult(
            RequestKey.ConstructorOpenedEvent.value,
            bundleOf()
        )
    }

    /**
     * These are the keys the parent listens for; setFragmentResult posts them on this fragment's
     * parent manager. The event keys carry empty bundles, and listeners match the exact strings,
     * so changing a value breaks them.
     */
    enum class RequestKey(val value: String) {
        FaceWithStyle(
            "com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.FaceWithStyle"
        ),
        Payment(
            "com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.Payment"
        ),
        AfterCameraMonetizationEvent(
            "com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.AfterCameraMonetizationEvent"
        ),
        AfterFaceStyleMonetizationEvent(
            "com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.AfterFaceStyleMonetizationEvent"
        ),
        ConstructorOpenedEvent(
            "com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.ConstructorOpenedEvent"
        )
    }

    /**
     * This is the bundle key under which FaceWithStyle results carry the Face parcelable.
     */
    enum class RequestKeyFaceWithStyleArguments(val value: String) {
        Face("face")
    }

    /**
     * This is the bundle key under which Payment results carry a MiraMonetizationOnboardingSource.
     */
    enum class RequestKeyPaymentArguments(val value: String) {
        Source("source")
    }

    companion object {

        /**
         * These keys are public so that code reading the arguments bundle can use the same strings
         * that newInstance writes.
         */
        const val ARGUMENT_FACE_STYLE = "face_style"
        const val ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_PHOTO = "should_display_constructor_after_photo"
        const val ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_SKIP_PHOTO = "should_display_constructor_after_skip_photo"

        /**
         * Every argument goes into one bundle, which the view model and the camera screen both
         * receive.
         */
        @Suppress("LongParameterList")
        fun newInstance(
            faceStyle: FaceStyle?,
            shouldDisplayConstructorAfterPhoto: Boolean,
            shouldDisplayConstructorAfterSkipPhoto: Boolean,
            isSkipFromCameraLockedAllowed: Boolean,
            cameraFacing: CameraFacing,
            isFriendmoji: Boolean,
            source: MiraCameraOpenedFrom,
            isAllowedToMoveOnLogin: Boolean,
            isSkipFromCameraAllowed: Boolean,
            isCancelAllowed: Boolean
        ) = GenerateFaceNavigationFragment().apply {
            arguments = Bundle().apply {
                // Each literal key here must match the one its reader uses, since nothing in this
                // file ties them together.
                putBoolean("is_skip_from_Camera_locked_allowed", isSkipFromCameraLockedAllowed)
                putBoolean("is_sign_in_allowed", isAllowedToMoveOnLogin)
                putSerializable("camera_facing", cameraFacing)
                putBoolean("is_cancel_allowed", isCancelAllowed)
                putBoolean("is_friendmoji", isFriendmoji)
                putBoolean("is_skip_allowed", isSkipFromCameraAllowed)
                putSerializable("opened_from", source)
                // faceStyle may be null, and then null is stored under ARGUMENT_FACE_STYLE.
                putSerializable(ARGUMENT_FACE_STYLE, faceStyle)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_PHOTO, shouldDisplayConstructorAfterPhoto)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_SKIP_PHOTO, shouldDisplayConstructorAfterSkipPhoto)
            }
        }
    }
}
