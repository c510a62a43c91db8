/*
 * Shares a sticker with another app in the background. shareEmoji packs the target package name,
 * sticker id and source into an Intent and starts the service. On the IntentService worker thread,
 * onHandleIntent loads the sticker by id. It then hops to the main thread to call
 * StickerShareUtils.shareSticker, blocking on a one-count latch until that callback has finished.
 * That way the intent is not treated as handled before sharing has run.
 */
package com.velralia.app.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.velralia.app.data.Sticker
import com.velralia.app.data.StickerRepository
import com.velralia.app.utils.StickerShareUtils
import android.util.Log
import java.util.concurrent.CountDownLatch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class StickerShareIntentService : IntentService("StickerShareIntentService") {
    companion object {
        /**
         * These keys are public JvmFields so Java callers read them as plain static fields.
         * shareEmoji and onHandleIntent must use the same values for the extras to match.
         */
        @JvmField
        var ARGUMENT_PACKAGE_NAME = "package_name"

        @JvmField
        var ARGUMENT_EMOJI_ID = "emoji_id"

        @JvmField
        var ARGUMENT_SOURCE = "source"

        private val APPS_SHARE_WITH_BRANCH: Set<String> = setOf(
            "com.whatsapp", "com.facebook.orca"
            ,
            "com.facebook.katana"
        )

        @JvmStatic
        fun shareEmoji(context: Context, packageName: String, sticker: Sticker, source: String) {
            val intent = Intent(context, StickerShareIntentService::class.java)
            intent.putExtra(ARGUMENT_PACKAGE_NAME, packageName)
            intent.putExtra(ARGUMENT_EMOJI_ID, sticker.id)
            intent.putExtra(ARGUMENT_SOURCE, source)

            context.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent is ignored, and the method returns at once.
        if (intent != null) {
            val emojiId = intent.getStringExtra(ARGUMENT_EMOJI_ID)

            // The result arrives on the main thread, where shareSticker runs. onHandleIntent
            // waits for it before returning.
            val latch = CountDownLatch(1)
            StickerRepository.getInstance(this).getEmoji(emojiId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer { emoji, error ->
                    try {
                    // An error is only logged. Sharing then runs only if an emoji value actually
                    // arrived.
                    if (error != null) {
                        Log.e("StickerShareIntentService", "Failed to load sticker", error)
                    }
                    if (emoji != null) {
                        var packageName = intent.getStringExtra(ARGUMENT_PACKAGE_NAME)
                        var source = intent.getStringExtra(ARGUMENT_SOURCE)

                        StickerShareUtils.shareSticker(this, resources.configuration, packageName, emoji, source)
                    }
                    } finally {
                        // countDown sits in finally so that a throw from shareSticker still
                        // releases the waiting worker thread.
                        latch.countDown()
                    }
                })
            latch.await()
        }
    }
}
