/*
 * View contract for the sticker pack presenter's intents, messages, loading state and toasts.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.Intent
import androidx.annotation.StringRes
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Each command is delivered once and is not replayed when a view reattaches.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface StickerPacksMvpView : MvpView {

    fun addPack(intent: Intent)

    fun showErrorMessage(message: String?)

    fun showLoading(isLoading: Boolean)

    fun showToast(@StringRes resId: Int, duration: Int)

}
