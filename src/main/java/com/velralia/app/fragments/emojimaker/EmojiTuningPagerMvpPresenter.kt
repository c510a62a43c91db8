/*
 * Turns the user's like or unlike of the face on screen into analytics and a server reaction, then
 * tells the view which way to close. faceId starts from the fragment arguments and is overwritten
 * by the pager's page-change listener, so each rating applies to the page shown when the button is
 * pressed. Both public methods log to Answers and Firebase, call setReaction, and only then send
 * the view command.
 */
package com.velralia.app.fragments.emojimaker

import android.content.Context

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.RatingEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.app.EmojiTuningStorage
import com.velralia.app.MirrorApplication
import com.velralia.app.MirrorFirebaseAnalytics
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.network.services.MirrorNetworkService
import com.velralia.app.network.services.MirrorNetworkServiceFactory

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

@InjectViewState
class EmojiTuningPagerMvpPresenter(context: Context,
                                   var faceId: String) : MvpPresenter<EmojiTuningPagerMvpView>() {
    private val firebaseAnalytics: FirebaseAnalytics = MirrorApplication.getInstance()
            .firebaseAnalytics
    private val storageEmojiTuning: EmojiTuningStorage = EmojiTuningStorage.getInstance(context)
    private val serviceMirror: MirrorNetworkService = MirrorNetworkServiceFactory.mirrorService(context)

    /**
     * Unlike path: logs rating 0 and a false Firebase rating.
     */
    fun cancelTuning() {
        Answers.getInstance().logRating(RatingEvent()
                .putRating(0)
                .putContentType("Emoji prototype")
                .putContentId(faceId))
        MirrorFirebaseAnalytics.logRating(firebaseAnalytics, faceId, false)

        setReaction(faceId, "dislike")
        // The server reply is not awaited; the view command goes out right after the request is
        // subscribed.
        viewState.cancelTuning()
    }

    /**
     * Like path: logs rating 5 and a true Firebase rating, then sends the face id back to the
     * parent.
     */
    fun selectSticker() {
        Answers.getInstance().logRating(RatingEvent()
                .putRating(5)
                .putContentType("Emoji prototype")
                .putContentId(faceId))
        MirrorFirebaseAnalytics.logRating(firebaseAnalytics, faceId, true)

        setReaction(faceId, "like")
        viewState.submitEmoji(faceId)
    }

    /**
     * Any reaction other than "like" sets the dislike flag, and the configurator event gets true
     * only for "like".
     */
    private fun setReaction(faceId: String, reaction: String) {
        if ("like" == reaction) {
            MirrorAnalytics.setAtLeastOneLikeSet(true)
        } else {
            MirrorAnalytics.setAtLeastOneDislikeSet(true)
        }
        MirrorAnalytics.logEventConfiguratorLike(storageEmojiTuning.isFriendmoji, "like" == reaction)

        // The request runs on the io scheduler and reports back on the main thread; success is
        // ignored.
        serviceMirror.reaction(faceId, reaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSubscribe(disposable: Disposable) {

                    }

                    override fun onSuccess(o: Any) {

                    }

                    // Failures are only logged, so the view command and the local analytics stand
                    // regardless.
                    override fun onError(throwable: Throwable) {
                        Timber.e(throwable)
                    }
                })
    }
}
