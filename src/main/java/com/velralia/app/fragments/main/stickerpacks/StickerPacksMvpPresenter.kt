/*
 * Presenter for the sticker pack screen that starts exports to WhatsApp and Telegram on an IO
 * coroutine scope and turns their outcomes into view commands. Its dependencies resolve lazily
 * from the Kodein container found through the context. For WhatsApp,
 * handleExportedWhatsAppStickerPack checks the installed app and gives the view an intent that
 * adds the pack. The result of that launch comes back through onActivityResult under ADD_PACK, and
 * a failed launch is reported through onStickerPackAddFailed. onDestroy cancels the scope and
 * disposes the Rx bag, so exports still running are stopped.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.ABTestService
import com.velralia.app.R
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.data.repositories.LocalizedStickerRepository
import com.velralia.app.utils.PackageUtils
import com.velralia.app.utils.WhatsAppWhitelistCheck
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.MirrorAnalyticsExportStickerpackSource
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.StickerPackWhatsApp
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackWhatsAppRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.exception.WhatsAppStickerPackValidationErrorException
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class StickerPacksMvpPresenter(context: Context) : MvpPresenter<StickerPacksMvpView>(), KodeinAware {
    override val kodein by kodein(context)

    private val mira: Mira by instance()
    /**
     * Only the application context is kept in this field, and its package manager backs the
     * install and version checks below.
     */
    internal val context = context.applicationContext

    private val repositoryStickerPackWhatsApp: StickerPackWhatsAppRepository by instance()
    private val repositoryFace: FaceRepository by instance()
    private val networkService: MirrorNetworkService by instance()
    private val repositorySticker: StickerRepository by instance()
    private val factoryLocalizedStickerRepository: (Locale) -> LocalizedStickerRepository by kodein.factory()
    private val serviceABTest: ABTestService by instance()
    private val profileStorage: ProfileStorage by instance()

    /**
     * Disposed in onDestroy, after which a CompositeDisposable disposes anything added to it at
     * once.
     */
    private var disposeBagQuery = CompositeDisposable()

    /**
     * A SupervisorJob keeps one failed export from cancelling the other launched exports, and
     * cancelling it in onDestroy stops them all.
     */
    private val coroutineContext = SupervisorJob()
    /**
     * Every export launched on this scope runs on the IO dispatcher, off the main thread.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    override fun onDestroy() {
        super.onDestroy()

        coroutineContext.cancel()
        disposeBagQuery.dispose()
    }

    fun onResume() {
        serviceABTest.settings
    }

    /**
     * Each export overload returns the launched Job, so a caller can cancel or join a single
     * export.
     */
    fun exportStickerPackToWhatsApp(stickerPackSuggestion: StickerPackSuggestion) = coroutineScope.launch {
        exportStickerPackToWhatsAppLambda1Inner(this@StickerPacksMvpPresenter, stickerPackSuggestion)
    }

    fun exportStickerPackToWhatsApp(stickerPack: StickerPackLocal) = coroutineScope.launch {
        exportStickerPackToWhatsAppLambda2Inner(this@StickerPacksMvpPresenter, stickerPack)
    }

    fun handleExportedWhatsAppStickerPack(stickerPackWhatsApp: StickerPackWhatsApp?) {
        // The regular package is checked first, and the business package is consulted only when
        // the regular one is absent; the business package is accepted at any version.
        var validPackage = false
        if (WhatsAppWhitelistCheck.isPackageInstalled("com.whatsapp", context.packageManager)) {
            val versionCode = PackageUtils.getApplicationVersionCode(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager)
            // Example: version code 452561 leaves validPackage false and leads to the update
            // toast, while 452562 or higher accepts the install.
            if (versionCode >= 452562) {
                validPackage = true
            }
        } else if (WhatsAppWhitelistCheck.isPackageInstalled("com.whatsapp.w4b", context.packageManager)) {
            validPackage = true
        }

        // Both an accepted install and a non-null pack are required; if either fails, the
        // update-version toast is shown and an analytics event is logged.
        if (validPackage && stickerPackWhatsApp != null) {
            val intent = Intent()
            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            intent.putExtra(EXTRA_STICKER_PACK_ID, stickerPackWhatsApp.id)
            intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, "com.velralia.app.whatsapp.stickers")
            intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPackWhatsApp.name)

            // The view launches this intent, and onActivityResult handles the reply under the
            // ADD_PACK request code.
            viewState.addPack(intent)
        } else {
            viewState.showToast(R.string.update_whatsapp_version_message, Toast.LENGTH_LONG)
            MirrorAnalytics.logEventStickerpackExportNotAvailable("Invalid WhatsApp version.", MirrorAnalyticsExportStickerpackSource.WHATSAPP)
        }
    }

    // Telegram
    fun exportStickerPackToTelegram(stickerPack: StickerPackSuggestion) = coroutineScope.launch {
        exportStickerPackToTelegramLambda1Inner(this@StickerPacksMvpPresenter, stickerPack)
    }

    fun exportStickerPackToTelegram(stickerPack: StickerPackLocal) = coroutineScope.launch {
        exportStickerPackToTelegramLambda2Inner(this@StickerPacksMvpPresenter, stickerPack)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only cancelled ADD_PACK results are logged, and a successful add needs no action here.
        // The validation error is null when no data or no extra came back.
        if (requestCode == ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                val validationError: String? = data?.getStringExtra(EXTRA_VALIDATION_ERROR)
                Timber.e(WhatsAppStickerPackValidationErrorException(validationError))
                MirrorAnalytics.logEventStickerpackExportNotAvailable(validationError, MirrorAnalyticsExportStickerpackSource.WHATSAPP)
            }
        }
    }

    fun onStickerPackAddFailed(e: Exception) {
        // Every failure is logged before a toast is picked, whatever its type.
        MirrorAnalytics.logEventStickerpackExportNotAvailable(e.toString(), MirrorAnalyticsExportStickerpackSource.WHATSAPP)

        // ActivityNotFoundException means no activity accepted the intent, so the not-found
        // message is shown, and any other exception gets the generic error.
        if (e is ActivityNotFoundException) {
            viewState.showToast(R.string.error_message_whatsapp_not_found, Toast.LENGTH_LONG)
        } else {
            viewState.showToast(R.string.error_message_unknown_error, Toast.LENGTH_LONG)
        }
    }

    companion object {
        private const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        private const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        private const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"
        private const val EXTRA_VALIDATION_ERROR = "validation_error"
        /**
         * Public so the launching side can start the intent with the same request code that
         * onActivityResult matches.
         */
        const val ADD_PACK = 200
    }
}
