/*
 * Fetches a Telegram link from the mirror service and opens it in an external browser, showing a
 * loading indicator and any error meanwhile. The presenter gets the service from Kodein and runs
 * the request in a coroutine off the main thread. It switches to the main dispatcher for each
 * view-state call and for the activity launch. If any step fails, including parsing or starting
 * the activity, loading is turned off and a readable message is shown.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.net.Uri
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.utils.ExceptionUtils
import com.velralia.core.IntentUtils
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.service.MirrorNetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class SettingsMvpPresenter(context: Context) : MvpPresenter<SettingsMvpView>(), KodeinAware {
    override val kodein: Kodein by kodein(context)

    /**
     * Resolved lazily from the Kodein container on first use, which happens inside the coroutine.
     */
    private val serviceMirror: MirrorNetworkService by instance()

    private val context = context.applicationContext

    fun openTelegramLink(): Job = GlobalScope.launch {
        try {
            withContext(Dispatchers.Main) {
                viewState.showLoading(true)
            }

            // Suspends without blocking a thread; a failed call throws here and is handled by the
            // catch block.
            val telegramLinkResponse = NetworkCallHelper.callSingle(serviceMirror.telegramLink()).await()

            withContext(Dispatchers.Main) {
                viewState.showLoading(false)
                context.startActivity(
                    IntentUtils.createOpenUriInExternalBrowserIntent(
                        Uri.parse(
                            telegramLinkResponse.link
                        )
                    )
                )
            }
        } catch (exception: Throwable) {
            withContext(Dispatchers.Main) {
                viewState.showLoading(false)

                viewState.showError(
                    ExceptionUtils.getHumanReadableErrorMessage(
                        context,
                        exception
                    )
                )
            }
        }
    }
}
