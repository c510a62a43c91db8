/*
 * Lets Glide load a ShareItem's icon as a Drawable. buildLoadData pairs a cache key derived from
 * the item with a fetcher that asks ShareItemRepository for the icon. The factory builds a new,
 * stateless loader on each call. The fetcher subscribes on the io scheduler, passes the drawable
 * or the failure to Glide's callback, and keeps the Disposable so that cancel can stop the
 * request.
 */
package com.bumptech.glide

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.velralia.app.MirrorApplication
import com.velralia.app.data.repositories.ShareItemRepository
import com.velralia.core.data.ShareItem

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.security.MessageDigest

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ShareItemModelLoader(
) : ModelLoader<ShareItem, Drawable> {
    override fun buildLoadData(
        model: ShareItem, width: Int, height: Int, options: Options
    ): ModelLoader.LoadData<Drawable>? {
        return ModelLoader.LoadData<Drawable>(
            ShareItemKey(model),
            ShareItemDataFetcher(model)
        )
    }

    /**
     * Returns true for every ShareItem, so Glide sends all ShareItem models to this loader.
     */
    override fun handles(model: ShareItem): Boolean {
        return true
    }

    class Factory(
    ) : ModelLoaderFactory<ShareItem, Drawable> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ShareItem, Drawable> {
            return ShareItemModelLoader()
        }

        override fun teardown() {
        }
    }

    private class ShareItemKey(
        private val shareItem: ShareItem
    ): Key {
        /**
         * This constant is mixed into the digest and checked in equals, which sets these keys
         * apart from other keys built from the same bytes.
         */
        private val salt = "4d8feee5-133d-4a77-8c46-1837e8eb2280"

        /**
         * The disk cache key uses only the type name, the ordinal and packageName. Two items that
         * agree on these share one cached icon, even if their other fields differ.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(salt.toByteArray())
            messageDigest.update(shareItem.type.name.toByteArray())
            messageDigest.update(shareItem.type.ordinal.toString().toByteArray())
            messageDigest.update(shareItem.packageName.toByteArray())
        }

        /**
         * Memory-cache equality and hashCode use ShareItem's own equals and hashCode, not the
         * three digested fields.
         */
        override fun equals(other: Any?): Boolean {
            return other is ShareItemKey &&
                    other.salt == salt &&
                    other.shareItem == shareItem
        }

        override fun hashCode(): Int {
            return salt.hashCode() + shareItem.hashCode()
        }
    }

    internal class ShareItemDataFetcher(
        private val shareItem: ShareItem
    ) : DataFetcher<Drawable> {
        /**
         * Read from the application singleton on first access; the repository below is resolved
         * through it when first used.
         */
        private val kodein: Kodein by lazy { MirrorApplication.instance.kodein }
        private val repositoryShareItem: ShareItemRepository by kodein.instance()

        private var disposable: Disposable? = null

        override fun getDataClass(): Class<Drawable> {
            return Drawable::class.java
        }

        /**
         * Clears only the reference and does not dispose the subscription; cancel is what disposes
         * it.
         */
        override fun cleanup() {
            disposable = null
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

        override fun cancel() {
            disposable?.dispose()
        }

        /**
         * There is no observeOn, so the callback runs on an io thread. A Throwable that is not an
         * Exception, such as an Error, is replaced by an empty Exception because onLoadFailed
         * accepts only Exception.
         */
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
            disposable = repositoryShareItem
                .getIconSingle(shareItem)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response -> callback.onDataReady(response) },
                    { throwable ->
                        if (throwable is Exception) callback.onLoadFailed(throwable)
                        else callback.onLoadFailed(Exception())
                    }
                )
        }
    }
}
