/*
 * Decides each step of friendmoji creation from the request and result codes that the container
 * view forwards, and commands the view through its view state. On the first view attach it logs a
 * start event and shows the source screen. Submitting a tuned emoji stores the face id in the
 * shared tuning storage and runs LoginUtils.selectSticker on the io scheduler. Success or failure
 * of that call then hides loading and either leaves the flow or shows an error. Subscriptions are
 * held in one CompositeDisposable, which is cleared when the presenter is destroyed.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Context
import android.content.Intent
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CreatingFriendmojiStartedEvent
import com.velralia.app.EmojiTuningStorage
import com.velralia.app.MirrorApplication
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.fragments.emojimaker.CameraTutorialFragment
import com.velralia.app.fragments.emojimaker.EmojiTuningPagerFragment
import com.velralia.app.utils.LoginUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import timber.log.Timber

@InjectViewState
class FriendmojiCreationNavigationMvpPresenter(context: Context): MvpPresenter<FriendmojiCreationNavigationMvpView>() {
    /**
     * Only the application context is kept, because the presenter can outlive the fragment that
     * created it.
     */
    private val context = context.applicationContext
    private val storageEmojiTuning = EmojiTuningStorage.getInstance(context)
    private val profileStorage = MirrorApplication.getInstance().profileStorage
    private val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        Answers.getInstance().logCustom(CreatingFriendmojiStartedEvent())
        // This runs only on the first attach, so a recreated fragment does not restart the flow.
        viewState.showStartup()
    }

    override fun onDestroy() {
        // Clearing disposes any pending sticker request, so its callbacks no longer run after the
        // presenter is gone.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Any request or result code that matches no branch is ignored. For example, request 2 with
     * result 6 and a face_id extra of "f1" opens tuning for "f1", while the same result without
     * that extra does nothing.
     */
    fun onActivityResult(locale: Locale, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FriendmojiCreationNavigationFragment.REQUEST_CODE_SELECT_SOURCE) {
            when (resultCode) {
                1 -> {
                    // Passing null opens the photo screen with no preloaded image.
                    viewState.takePhoto(null)
                }

                2 -> {
                    // The uri from the image_uri extra is preloaded; a null intent or a missing
                    // extra also gives null.
                    viewState.takePhoto(data?.getParcelableExtra("image_uri"))
                }

                3 -> {
                    viewState.moveToHome()
                }
            }
        } else if (requestCode == FriendmojiCreationNavigationFragment.REQUEST_CODE_TAKING_PHOTO) {
            when (resultCode) {
                4 -> {
                    viewState.showTutorial()
                }

                5 -> {
                    viewState.moveToHome()
                }

                6 -> {
                    val faceId = data?.getStringExtra("face_id")

                    if (faceId != null) {
                        viewState.tuneEmoji(faceId)
                    }
                }

                7 -> {
                    viewState.showInfantDetected()
                }
            }
        } else if (requestCode == FriendmojiCreationNavigationFragment.REQUEST_CODE_TUNE_EMOJI) {
            if (resultCode == EmojiTuningPagerFragment.RESULT_CODE_SUBMIT_EMOJI) {
                // Create a friendmoji from image and emoji params.
                val faceId = data?.getStringExtra(EmojiTuningPagerFragment.EXTRA_FACE_ID)

                // A submit result without a face id is dropped, and no request is made.
                if (faceId != null) {
                    createFriendmojiAndMoveToHomeFragment(locale, faceId)
                }
            } else if (resultCode == EmojiTuningPagerFragment.RESULT_CODE_CANCEL_TUNING) {
                // We must return to taking photo fragment and repeat photographing process.
                MirrorAnalytics.logEventConfiguratorShowCamera(EmojiTuningStorage.getInstance(context).isFriendmoji)
                viewState.retakePhoto()
            }
        } else if (requestCode == FriendmojiCreationNavigationFragment.REQUEST_CODE_CAMERA_TUTORIAL) {
            if (resultCode == CameraTutorialFragment.RESULT_CODE_DISMISS) {
                // The tutorial was added on top of the photo screen, so one pop shows the photo
                // screen again.
                viewState.popBackStackImmediate()
            }
        }
    }

    private fun createFriendmojiAndMoveToHomeFragment(locale: Locale, faceId: String) {
        // The face id is stored before the request, so the tuning storage holds it whatever the
        // outcome.
        storageEmojiTuning.setSelectedFaceId(faceId)

        viewState.showLoading(true)

        MirrorAnalytics.logEventConfiguratorSelect(storageEmojiTuning.isFriendmoji)

        // The work runs on the io scheduler, and view updates happen on the main thread. The
        // subscription is disposed when the presenter is destroyed.
        disposables.add(LoginUtils.selectSticker(context, faceId, locale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    // The profile's own face id is written only when the flow is not a friendmoji;
                    // for a friendmoji it stays unchanged.
                    if (!storageEmojiTuning.isFriendmoji) {
                        profileStorage.setFaceId(faceId)
                    }
                    // Loading is hidden on both paths before the flow leaves or the error is
                    // shown.
                    viewState.showLoading(false)
                    viewState.moveToHome()
                }, Consumer<Throwable> { t ->
                    Timber.e(t)
                    // On failure the child stack is left as it is, so the tuning screen stays
                    // visible under the error.
                    viewState.showLoading(false)
                    viewState.showError(t)
                }))
    }
}
