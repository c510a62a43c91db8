/*
 * Starts emoji tuning from the stored face id. tuneEmoji shows loading, builds a prototype on an
 * IO thread, then switches back to the main thread. There it calls drop on the tuning storage,
 * adds the new prototype and sends the view to tuning. Each view call goes through viewState, so
 * it passes through the generated state class rather than touching the view directly. With no face
 * id, loading is just hidden again and nothing else happens.
 */
package com.velralia.app.fragments.main

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.EmojiTuningStorage
import com.velralia.app.MirrorApplication
import com.velralia.app.data.EmojiPrototypeRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale

@InjectViewState
class ProfileMvpPresenter(context: Context) : MvpPresenter<ProfileMvpView>() {
    /**
     * Only the application context is kept, so the presenter holds no reference to a short-lived
     * activity or fragment.
     */
    private val context = context.applicationContext

    fun tuneEmoji(locale: Locale) {
        viewState.showLoading(true)

        val faceId = MirrorApplication.instance.profileStorage.faceId

        if (faceId != null) {
            EmojiPrototypeRepository.getInstance(context)
                .createPrototypeFromFirstEmojiStyle(faceId, locale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showLoading(false)
                    EmojiTuningStorage.getInstance(context).drop()
                    EmojiTuningStorage.getInstance(context).addEmojiPrototype(it)
                    // Navigation comes last, after the prototype is stored, so the tuning screen
                    // can read it.
                    viewState.moveToEmojiTuning()
                }, {
                    Timber.e(it)
                    viewState.showLoading(false)
                    // On failure, loading is hidden before the error is shown, and the tuning
                    // storage is left untouched.
                    viewState.showError(it)
                })
        } else {
            viewState.showLoading(false)
        }
    }
}
