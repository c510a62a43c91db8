package com.velralia.app.utils

import android.content.Context

import com.velralia.app.MirrorApplication
import com.velralia.app.RemoteDataFetcher
import com.velralia.app.data.EmojiImageRepository
import com.velralia.app.network.NetworkCallHelper
import com.velralia.app.network.services.MirrorNetworkService
import com.velralia.app.network.services.MirrorNetworkServiceFactory

import kotlinx.coroutines.experimental.rx2.await

object LoginUtils {
	/**
	 * Steps run in order and each is awaited, so a failure throws and skips the rest: the face
	 * stays inactive and the has-emoji flag stays unset.
	 */
	suspend fun selectSticker(context: Context, faceId: String, isFriendmoji: Boolean) {
		// Before activating the selected sticker and the associated face, we clear the sticker
		// cache.
		cleanupCaches(context)

		// One service instance serves both the select call and the data fetcher.
		val service: MirrorNetworkService = MirrorNetworkServiceFactory.createMirrorService(context).await()
		NetworkCallHelper.callSingle(service.select(faceId)).await()

		// Fetch remote data; friendmoji faces are fetched without a face id.
		val dataFetcher = RemoteDataFetcher(
			context,
			MirrorApplication.instance.database,
			service,
			MirrorApplication.instance.stickerImageUrlTemplateStorage)

		dataFetcher.fetchWithDefaultLocaleCompletable(
			context,
			true,
			if (isFriendmoji) null else faceId).await()

		// Set the face active state: 2 for friendmoji, 1 otherwise.
		val activityState =
			if (isFriendmoji) 2
			else 1

		MirrorApplication.instance.repositoryFace
			.setFaceActiveStateCompletable(faceId, activityState).await()

		// Set has emoji flag.
		MirrorApplication.instance.profileStorage.setHasEmojis(true)
	}

	/**
	 * Runs the three clears one after another; if one fails, the later ones are skipped.
	 */
	suspend fun cleanupCaches(context: Context) {
		// Clear the local emoji cache.
		EmojiImageRepository.getInstance(context).deleteAll().await()

		// Delete share directory
		StickerShareUtils.clearShareDir(context).await()

		// Clear Glide caches
		GlideUtils.clearDiskAndMemoryCache(context).await()
	}
}
