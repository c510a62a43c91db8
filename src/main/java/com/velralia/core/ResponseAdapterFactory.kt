/*
 * Tells Moshi which JSON adapter to use for each of the app's network request and response
 * classes, including their nested classes, by matching the requested type against a fixed list.
 * The shared Moshi built in this package asks this factory before DataAdapterFactory. Whenever
 * create returns null, Moshi moves on to the next factory and then to its own built-in adapters.
 * Each adapter is built with the Moshi instance that made the request, so the two factories and
 * the built-ins stay reachable from it.
 */
package com.velralia.core

import com.velralia.core.data.room.StickerPackExternalSticker
import com.velralia.core.data.room.StickerPackExternalStickerJsonAdapter
import com.velralia.core.network.ShareStickerPackRequestBody
import com.velralia.core.network.ShareStickerPackRequestBodyJsonAdapter
import com.velralia.core.network.ShareStickerPackRequestBody_StickerJsonAdapter
import com.velralia.core.network.response.ApplyPartsResponse
import com.velralia.core.network.response.ApplyPartsResponseJsonAdapter
import com.velralia.core.network.response.ApplyPartsResponse_EmojiJsonAdapter
import com.velralia.core.network.response.AssociateResponse
import com.velralia.core.network.response.AssociateResponseJsonAdapter
import com.velralia.core.network.response.ConfigResponse
import com.velralia.core.network.response.ConfigResponseJsonAdapter
import com.velralia.core.network.response.CurrencyResponse
import com.velralia.core.network.response.CurrencyResponseJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.response.CustomEmojisResponseJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse_EmojiJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse_Emoji_TextBBoxJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse_EmotionJsonAdapter
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.DynamicDataResponseJsonAdapter
import com.velralia.core.network.response.DynamicDataResponse_DynRecordJsonAdapter
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.EmojisSortResponseJsonAdapter
import com.velralia.core.network.response.EmojisSortResponse_EmojiSortDataJsonAdapter
import com.velralia.core.network.response.ExternalTokenResponse
import com.velralia.core.network.response.ExternalTokenResponseJsonAdapter
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.network.response.GenerateResponseJsonAdapter
import com.velralia.core.network.response.GenerateResponse_FaceInternalJsonAdapter
import com.velralia.core.network.response.GenerateTelegramStickerpackResponse
import com.velralia.core.network.response.GenerateTelegramStickerpackResponseJsonAdapter
import com.velralia.core.network.response.GetAllPartsResponse
import com.velralia.core.network.response.GetAllPartsResponseJsonAdapter
import com.velralia.core.network.response.GetAllPartsResponse_TabJsonAdapter
import com.velralia.core.network.response.GetAllPartsResponse_Tab_TemplateJsonAdapter
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.GetEmojisResponseJsonAdapter
import com.velralia.core.network.response.GetEmojisResponse_FaceJsonAdapter
import com.velralia.core.network.response.MirrorResponse
import com.velralia.core.network.response.MirrorResponseJsonAdapter
import com.velralia.core.network.response.SessionResponse
import com.velralia.core.network.response.SessionResponseJsonAdapter
import com.velralia.core.network.response.ShareStickerPackResponse
import com.velralia.core.network.response.ShareStickerPackResponseJsonAdapter
import com.velralia.core.network.response.ShareStickerPackResponse_StickerJsonAdapter
import com.velralia.core.network.response.StaticDataResponse
import com.velralia.core.network.response.StaticDataResponseJsonAdapter
import com.velralia.core.network.response.StaticDataResponse_CategoryBodyJsonAdapter
import com.velralia.core.network.response.StaticDataResponse_EmojiJsonAdapter
import com.velralia.core.network.response.StaticDataResponse_StoryJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Adapter factory for network request and response classes.
 */
internal object ResponseAdapterFactory : JsonAdapter.Factory {
    /**
     * Moshi calls this with the type it needs an adapter for. The annotation set is never
     * consulted, so a request that carries a qualifier annotation for a listed class still gets
     * the plain adapter. Anything not listed gets null.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Each branch tests the requested Type for equality with one Class object, so only that
        // exact raw class matches. A parameterized type such as List<MirrorResponse>, an array, or
        // a subclass of a listed class misses and yields null.
        return when (type) {
            // Moshi caches the adapter it receives for each type, so construction here happens on
            // the first lookup of a class rather than on every parse.
            MirrorResponse::class.java -> MirrorResponseJsonAdapter(moshi)
            AssociateResponse::class.java -> AssociateResponseJsonAdapter(moshi)
            GenerateResponse::class.java ->  GenerateResponseJsonAdapter(moshi)
            // Nested classes are separate Class objects, so listing GenerateResponse does not
            // cover FaceInternal. Every nested class that must be read or written needs its own
            // branch, or its lookup falls through to the later factories.
            GenerateResponse.FaceInternal::class.java -> GenerateResponse_FaceInternalJsonAdapter(moshi)
            ConfigResponse::class.java -> ConfigResponseJsonAdapter(moshi)
            GetEmojisResponse::class.java -> GetEmojisResponseJsonAdapter(moshi)
            GetEmojisResponse.Face::class.java -> GetEmojisResponse_FaceJsonAdapter(moshi)
            GetAllPartsResponse::class.java -> GetAllPartsResponseJsonAdapter(moshi)
            GetAllPartsResponse.Tab::class.java -> GetAllPartsResponse_TabJsonAdapter(moshi)
            // Nesting depth makes no difference: Tab.Template, two levels down, is matched by its
            // own Class just like a top-level response.
            GetAllPartsResponse.Tab.Template::class.java -> GetAllPartsResponse_Tab_TemplateJsonAdapter(moshi)
            ApplyPartsResponse::class.java -> ApplyPartsResponseJsonAdapter(moshi)
            ApplyPartsResponse.Emoji::class.java -> ApplyPartsResponse_EmojiJsonAdapter(moshi)
            SessionResponse::class.java -> SessionResponseJsonAdapter(moshi)
            StaticDataResponse::class.java -> StaticDataResponseJsonAdapter(moshi)
            StaticDataResponse.Emoji::class.java -> StaticDataResponse_EmojiJsonAdapter(moshi)
            StaticDataResponse.Story::class.java -> StaticDataResponse_StoryJsonAdapter(moshi)
            StaticDataResponse.CategoryBody::class.java -> StaticDataResponse_CategoryBodyJsonAdapter(moshi)
            DynamicDataResponse::class.java -> DynamicDataResponseJsonAdapter(moshi)
            DynamicDataResponse.DynRecord::class.java -> DynamicDataResponse_DynRecordJsonAdapter(moshi)
            CustomEmojisResponse::class.java -> CustomEmojisResponseJsonAdapter(moshi)
            CustomEmojisResponse.Emoji::class.java -> CustomEmojisResponse_EmojiJsonAdapter(moshi)
            CustomEmojisResponse.Emotion::class.java -> CustomEmojisResponse_EmotionJsonAdapter(moshi)
            // Branch order carries no meaning, since each branch compares against a different
            // class and at most one can equal the requested type. That is why TextBBox can sit
            // after Emotion even though it is nested in Emoji.
            CustomEmojisResponse.Emoji.TextBBox::class.java -> CustomEmojisResponse_Emoji_TextBBoxJsonAdapter(moshi)
            EmojisSortResponse::class.java -> EmojisSortResponseJsonAdapter(moshi)
            EmojisSortResponse.EmojiSortData::class.java -> EmojisSortResponse_EmojiSortDataJsonAdapter(moshi)
            ExternalTokenResponse::class.java -> ExternalTokenResponseJsonAdapter(moshi)
            GenerateTelegramStickerpackResponse::class.java -> GenerateTelegramStickerpackResponseJsonAdapter(moshi)
            CurrencyResponse::class.java -> CurrencyResponseJsonAdapter(moshi)
            // A JsonAdapter both reads and writes JSON, so the same table also serves classes sent
            // out as request bodies, like this one and its nested Sticker, next to the responses.
            ShareStickerPackRequestBody::class.java -> ShareStickerPackRequestBodyJsonAdapter(moshi)
            ShareStickerPackRequestBody.Sticker::class.java -> ShareStickerPackRequestBody_StickerJsonAdapter(moshi)
            ShareStickerPackResponse::class.java -> ShareStickerPackResponseJsonAdapter(moshi)
            ShareStickerPackResponse.Sticker::class.java -> ShareStickerPackResponse_StickerJsonAdapter(moshi)
            // StickerPackExternalSticker lives outside the network packages yet is listed here.
            // Because this factory is added to the builder ahead of DataAdapterFactory, a class
            // listed in both would always resolve here, so each class belongs in just one of the
            // two tables.
            StickerPackExternalSticker::class.java -> StickerPackExternalStickerJsonAdapter(moshi)

            else -> return null
        }
    }

}
