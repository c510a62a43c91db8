/*
 * Runs the friendmoji creation flow as a container whose child screens share one container view,
 * while a Moxy presenter decides each step. Each child gets a parent request code, and its result
 * comes back through onActivityResult. That method passes the first configured locale and both
 * codes to the presenter. The presenter then calls one of the view methods here to replace, add or
 * pop a child. The shared EmojiTuningStorage is cleared on a fresh start and flagged as friendmoji
 * on every create. Dismissal is reported upward by calling the parent fragment's onActivityResult
 * with RESULT_CODE_DISMISS.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.os.ConfigurationCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.EmojiTuningStorage
import com.velralia.app.R
import com.velralia.app.fragments.MirrorContainerFragment
import com.velralia.app.fragments.emojimaker.CameraTutorialFragment
import com.velralia.app.fragments.emojimaker.EmojiTuningPagerFragment
import com.velralia.app.fragments.emojimaker.InfantDetectedFragment
import com.velralia.app.fragments.emojimaker.TakingPhotoFragment
import com.velralia.app.fragments.friendmoji.CreateFriendmojiFragment
import com.velralia.app.utils.ExceptionUtils

/**
 * Entry point to create a friendmoji.
 *
 * Creation flow is following:
 * - [CreateFriendmojiFragment]: select source, e.g. `take photo` or `choose from gallery`.
 * - [TakingPhotoFragment]: selected source may provide [Uri] with photo and we make
 * taking photo screen with preloaded photo for an image recognition.
 * - [EmojiTuningPagerFragment]: choose any element that you like
 * - back to the parent fragment with a new emoji.
 */
class FriendmojiCreationNavigationFragment: MirrorContainerFragment(), FriendmojiCreationNavigationMvpView {
    companion object {
        @JvmStatic
        fun newInstance() = FriendmojiCreationNavigationFragment()

        /**
         * This is sent to the parent as a result code when the flow is dismissed. It shares the
         * value 1 with REQUEST_CODE_TUNE_EMOJI, but the two travel in different arguments of
         * onActivityResult.
         */
        @JvmField
        var RESULT_CODE_DISMISS = 1

        /**
         * Request codes tell which child a result came from; the presenter branches on them first
         * and on the result code second.
         */
        @JvmField
        var REQUEST_CODE_TUNE_EMOJI = 1

        @JvmField
        var REQUEST_CODE_TAKING_PHOTO = 2

        @JvmField
        var REQUEST_CODE_SELECT_SOURCE = 3

        @JvmField
        var REQUEST_CODE_CAMERA_TUTORIAL = 4
    }

    @InjectPresenter
    lateinit var presenter: FriendmojiCreationNavigationMvpPresenter

    @ProvidePresenter
    fun providePresenter(): FriendmojiCreationNavigationMvpPresenter {
        // This uses context!!, so it only works while the fragment is attached; the presenter
        // keeps only the application context.
        return FriendmojiCreationNavigationMvpPresenter(context!!)
    }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_friendmoji_creation_child_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The tuning storage is dropped only on a fresh start, so a recreated fragment keeps the
        // choices made before it was recreated.
        if (savedInstanceState == null) {
            EmojiTuningStorage.getInstance(context!!).drop()
        }
        // The flag is set after any drop and on every create; the presenter reads it for analytics
        // and to decide whether to save the face id to the profile.
        EmojiTuningStorage.getInstance(context!!).isFriendmoji = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation_friendmoji_creation, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(ConfigurationCompat.getLocales(resources.configuration)[0],
                requestCode, resultCode, data)
    }

    /**
     * Back press dismisses the whole creation flow through the parent fragment.
     */
    override fun onBackPressed(): Boolean {
        moveToHome()
        return true
    }

    override fun showStartup() {
        val f = CreateFriendmojiFragment.newInstance()
        f.setParentRequestCode(REQUEST_CODE_SELECT_SOURCE)
        // The source screen replaces the container content without a back stack entry, so it is
        // the base that later steps stack on.
        childFragmentManager
                .beginTransaction()
                .replace(childFragmentContainerId(), f)
                .commit()
    }

    override fun takePhoto(imageUri: Uri?) {
        val f = TakingPhotoFragment.newInstance(false, true, 0, true, imageUri)
        // The screen is put on the back stack so that popping the tuning screen later brings it
        // back.
        f.setParentRequestCode(REQUEST_CODE_TAKING_PHOTO)
        childFragmentManager
                .beginTransaction()
                .replace(childFragmentContainerId(), f)
                .addToBackStack(null)
                .commit()
    }

    override fun retakePhoto() {
        // We should simply pop last fragment from stack to show TakingPhotoFragment again.
        childFragmentManager.popBackStackImmediate()
    }

    override fun tuneEmoji(faceId: String?) {
        val f = EmojiTuningPagerFragment.newInstance(faceId)
        f.setParentRequestCode(REQUEST_CODE_TUNE_EMOJI)
        // Pushing tuning onto the back stack is what lets retakePhoto return to the photo screen
        // with a single pop.
        childFragmentManager
                .beginTransaction()
                .replace(childFragmentContainerId(), f)
                .addToBackStack(null)
                .commit()
    }

    override fun showTutorial() {
        val f = CameraTutorialFragment.newInstance()
        f.setParentRequestCode(REQUEST_CODE_CAMERA_TUTORIAL)
        // The tutorial uses add instead of replace, so it overlays the photo screen, which stays
        // alive beneath it; a dismiss result pops this entry again.
        childFragmentManager
                .beginTransaction()
                .add(childFragmentContainerId(), f)
                .addToBackStack(null)
                .commit()
    }

    override fun popBackStackImmediate() {
        childFragmentManager.popBackStackImmediate()
    }

    override fun moveToHome() {
        val parentFragment = this.parentFragment

        // parentRequestCode is the code this fragment received from its own parent; with no parent
        // fragment nothing happens.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    override fun showError(t: Throwable) {
        showErrorDialog(ExceptionUtils.getHumanReadableErrorMessage(context, t))
    }

    override fun showInfantDetected() {
        // The infant notice is added over the current child with a back stack entry, in the same
        // way as the tutorial.
        childFragmentManager
                .beginTransaction()
                .add(childFragmentContainerId(), InfantDetectedFragment())
                .addToBackStack(null)
                .commit()
    }
}
