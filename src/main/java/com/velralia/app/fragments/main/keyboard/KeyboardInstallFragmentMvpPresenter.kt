/*
 * Waits for the user's own face and the current locale, builds a sticker from them, tries to
 * download its preview, and then passes the sticker to the view on the main thread. The load
 * starts when the first view attaches, and onDestroy cancels it through the stored job. The other
 * public methods only forward user actions to the view state.
 */
package com.velralia.app.fragments.main.keyboard

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class KeyboardInstallFragmentMvpPresenter(context: Context) : MvpPresenter<KeyboardInstallFragmentMvpView>() {

    private val kodein by kodein(context)
    private val serviceStickerDownload by kodein.instance<StickerDownloadService>()
    private val repositoryFace by kodein.instance<FaceRepository>()
    private val repositoryLocale by kodein.instance<LocaleRepository>()
    /**
     * Null until onFirstViewAttach runs, and kept only so that onDestroy can cancel the load.
     */
    private var jobLoad: Job? = null

    override fun onFirstViewAttach() {
        // GlobalScope's default dispatcher keeps the repository waits and the download off the
        // main thread.
        jobLoad = GlobalScope.launch {
            val sticker = getOnboardingSticker()

            // A failed preview download does not keep the sticker from being shown
            try {
                serviceStickerDownload.downloadStickerPreview(sticker)
            } catch (e: Throwable) {}

            // This coroutine is a child of the load job, so cancelling jobLoad also drops a view
            // update that is still pending.
            launch(Dispatchers.Main) {
                viewState.setSticker(sticker)
            }
        }
    }

    override fun onDestroy() {
        jobLoad?.cancel()
        super.onDestroy()
    }

    fun dismiss() {
        viewState.dismiss()
    }

    fun tickKeyboard() {
        viewState.tickKeyboard()
    }

    fun switchKeyboard() {
        viewState.switchKeyboard()
    }

    private suspend fun getOnboardingSticker(): Sticker {
        // awaitFirst suspends until each stream emits once. If a stream is empty it throws, and
        // nothing in this method catches that.
        val face = repositoryFace.faceMyselfObservable.awaitFirst()
        val locale = repositoryLocale.observableLocale.awaitFirst()
        val emoji = EmojiData("716940511", "unlock_hundreds", Int.MAX_VALUE, null, locale.language, null, false, false, false, false)

        return StickerData(face, null, emoji, locale)
    }
}
