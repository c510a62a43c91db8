package com.velralia.app.fragments.main.stickerpacks

import android.content.Intent
import android.widget.Toast
import com.velralia.app.BuildConfig
import com.velralia.app.R
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.repository.RepositoryStickerPackWhatsApp
import com.velralia.core.ProfileStorage
import com.velralia.mira.Mira
import com.velralia.mira.MiraExportStickerPackSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.inject

class StickerPacksMvpPresenter : BaseMvpPresenter<StickerPacksMvpView>() {

    val mira by inject<Mira>()

    val repositoryStickerPackWhatsApp by inject<RepositoryStickerPackWhatsApp>()

    val profileStorage by inject<ProfileStorage>()

    fun exportStickerPackToWhatsApp(stickerPack: StickerPackLocal)
    {
        // Storage, logging and the repository call run on IO; every view call below switches to
        // Main first.
        launch(Dispatchers.IO) {
            // Set before the export runs, so it stays true even when createStickerPack throws.
            profileStorage.whatsAppStickerPackExportedOnce = true
            mira.logEventStickerPackExportTapped(stickerPack.name, MiraExportStickerPackSource.WHATSAPP, true)

            withContext(Dispatchers.Main) {
                viewState.showToast(R.string.take_time_to_create_stickerpack_on_platform, Toast.LENGTH_LONG)
            }

            // On failure the loading indicator is cleared before rethrowing, so the view never
            // stays stuck loading on either path.
            val result = try {
                repositoryStickerPackWhatsApp.createStickerPack(stickerPack)

            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    viewState.showLoading(false)
                }

                throw error
            }

            withContext(Dispatchers.Main) {
                viewState.showLoading(false)
            }

            // The intent carries the identifier and name from the created result, not from the
            // passed-in pack.
            withContext(Dispatchers.Main) {
                viewState.addPack(
                    Intent()
                        .setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK")
                        .putExtra("sticker_pack_id", result.identifier)
                        .putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITY_WHATSAPP)
                        .putExtra("sticker_pack_name", result.name)
                )
            }
        }
    }

}
