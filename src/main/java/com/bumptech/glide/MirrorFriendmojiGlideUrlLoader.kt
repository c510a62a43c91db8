/*
 * Lets Glide load a Friendmoji as an image by taking the icon URL from the model and passing it to
 * the wrapped HTTP loader, which fetches the stream. The nested factory builds a new loader on
 * each build call and releases nothing on teardown.
 */
package com.bumptech.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.velralia.app.data.Friendmoji
import java.io.InputStream

class MirrorFriendmojiGlideUrlLoader : BaseGlideUrlLoader<Friendmoji> {
    constructor() : super(HttpGlideUrlLoader())

    /**
     * Claims every Friendmoji, so Glide never falls back to another loader for this model type.
     */
    override fun handles(model: Friendmoji): Boolean = true

    override fun getUrl(model: Friendmoji, width: Int, height: Int, options: Options): String? {
        return model.iconUrl
    }

    class Factory : ModelLoaderFactory<Friendmoji, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): MirrorFriendmojiGlideUrlLoader {
            return MirrorFriendmojiGlideUrlLoader()
        }

        override fun teardown() {
        }
    }
}
