/*
 * Glide loader that ignores its model and always fetches the current profile icon URL over HTTP.
 * The model only gives Glide a cache identity through its seed, so a regenerated seed makes newly
 * built models miss images cached under the old seed.
 */
package com.bumptech.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.velralia.app.MirrorApplication
import java.io.InputStream

class MirrorMemojiGlideModelLoader : BaseGlideUrlLoader<MirrorMemojiGlideModel> {

    /**
     * Read once when the loader is built, so the application instance must already exist before
     * Glide calls the factory.
     */
    private val profileStorage = MirrorApplication.getInstance().profileStorage

    constructor() : super(HttpGlideUrlLoader())

    override fun handles(model: MirrorMemojiGlideModel): Boolean = true

    override fun getUrl(
        model: MirrorMemojiGlideModel?,
        width: Int,
        height: Int,
        options: Options?
    ): String? {
        // Width, height, options and the model itself play no part, so every request resolves to
        // whatever URL the profile storage holds at call time.
        return profileStorage.profileIconUrl
    }

    class Factory : ModelLoaderFactory<MirrorMemojiGlideModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): MirrorMemojiGlideModelLoader {
            return MirrorMemojiGlideModelLoader()
        }

        override fun teardown() {
        }
    }
}
