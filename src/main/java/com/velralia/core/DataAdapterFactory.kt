/*
 * Supplies JSON adapters for a fixed set of app data classes, among them the nested
 * MainScreenCategory of RemoteConfigRepository. The shared Moshi asks this factory after
 * ResponseAdapterFactory, and a null return sends Moshi on to its built-in adapters.
 */
package com.velralia.core

import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.RemoteStickerPackJsonAdapter
import com.velralia.core.data.SharingChannelsSettingsApplication
import com.velralia.core.data.SharingChannelsSettingsApplicationJsonAdapter
import com.velralia.core.data.SharingChannelsSettingsKeyboard
import com.velralia.core.data.SharingChannelsSettingsKeyboardJsonAdapter
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppEmojiJsonAdapter
import com.velralia.core.data.WhatsAppFace
import com.velralia.core.data.WhatsAppFaceJsonAdapter
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.RemoteConfigRepository_MainScreenCategoryJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Adapter factory for data classes.
 */
internal object DataAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // The when is an expression whose else branch returns null straight out of create. Only an
        // exact class match hits, so a request for List<WhatsAppFace> returns null here and is
        // left to Moshi's own collection support.
        return when (type) {
            WhatsAppFace::class.java -> WhatsAppFaceJsonAdapter(moshi)
            WhatsAppEmoji::class.java -> WhatsAppEmojiJsonAdapter(moshi)
            SharingChannelsSettingsApplication::class.java -> SharingChannelsSettingsApplicationJsonAdapter(moshi)
            SharingChannelsSettingsKeyboard::class.java -> SharingChannelsSettingsKeyboardJsonAdapter(moshi)
            RemoteConfigRepository.MainScreenCategory::class.java -> RemoteConfigRepository_MainScreenCategoryJsonAdapter(moshi)
            RemoteStickerPack::class.java -> RemoteStickerPackJsonAdapter(moshi)

            else -> return null
        }
    }

}
