/*
 * Routes the sticker search flow. It opens the initial search screen once, using the query given
 * at construction, and turns results from child fragments into navigation commands. A search
 * result with the share code becomes a share to the parent, tagged with the search source. The
 * cancel code dismisses the flow. Suggestion results act only on the share code.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.mira.MiraStickerSource

@InjectViewState
class StickerSearchNavigationMvpPresenter(
    private val searchQuery: String?
) : MvpPresenter<StickerSearchNavigationMvpView>() {
    companion object {
        /**
         * These must equal the fragment's constants of the same name, because the fragment assigns
         * those codes to its children.
         */
        private val REQUEST_CODE_STICKER_SEARCH = 1
        private val REQUEST_CODE_SUGGESTION_STICKERS = 2

        private val RESULT_CODE_SHARE = 1
        private val RESULT_CODE_CANCEL = 2

        private val EXTRA_SHARE_SOURCE = "extra_source"
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // onFirstViewAttach runs once per presenter, so a recreated fragment keeps its child
        // screens instead of reopening the search.
        viewState.navigateToInitialFragment(searchQuery)
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Any unknown request or result code is ignored.
        when (requestCode) {
            REQUEST_CODE_STICKER_SEARCH -> when (resultCode) {
                RESULT_CODE_SHARE -> {
                    data?.let {
                        // The extra is added to the received intent itself before it is passed on.
                        // A null intent produces no share.
                        it.putExtra(EXTRA_SHARE_SOURCE, MiraStickerSource.SEARCH)
                        viewState.navigateToShare(it)
                    }
                }
                RESULT_CODE_CANCEL -> {
                    viewState.dismiss()
                }
            }
            REQUEST_CODE_SUGGESTION_STICKERS -> when (resultCode) {
                RESULT_CODE_SHARE -> {
                    data?.let {
                        it.putExtra(EXTRA_SHARE_SOURCE, MiraStickerSource.SEARCH)
                        viewState.navigateToShare(it)
                    }
                }
            }
        }
    }
}
