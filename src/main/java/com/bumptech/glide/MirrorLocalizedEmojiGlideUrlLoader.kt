/*
 * Connects Sticker models to Glide: each request gets a signature-based cache key and a new
 * fetcher that streams the sticker's preview. The Factory builds loaders that hold the application
 * context, and it ignores the multi-model factory it is given.
 */
package com.bumptech.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.velralia.core.data.Sticker
import java.io.InputStream

class MirrorLocalizedEmojiGlideUrlLoader(context: Context) :
    ModelLoader<Sticker, InputStream> {

    /**
     * The application context keeps this loader and its fetchers from holding an Activity.
     */
    private val context = context.applicationContext

    override fun buildLoadData(
        model: Sticker,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Width, height and options are ignored, so the key comes from the sticker alone and every
        // requested size shares it.
        return ModelLoader.LoadData(
            MirrorLocalizedEmojiGlideSignature(model),
            MirrorGlideLocalizedEmojiDataFetcher(context, model)
        )
    }

    /**
     * Every sticker is accepted, so this loader never passes a model on to another loader.
     */
    override fun handles(model: Sticker): Boolean {
        return true
    }

    class Factory(context: Context) : ModelLoaderFactory<Sticker, InputStream> {

        private val context = context.applicationContext

        override fun build(multiFactory: MultiModelLoaderFactory): MirrorLocalizedEmojiGlideUrlLoader {
            return MirrorLocalizedEmojiGlideUrlLoader(context)
        }

        override fun teardown() {
            // Do nothing.
        }

    }

}
