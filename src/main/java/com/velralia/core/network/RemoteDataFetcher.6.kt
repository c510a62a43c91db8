package com.velralia.core.network

import android.os.SystemClock
import co.touchlab.kermit.Logger
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.dao.FaceDao
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.exception.FaceMissingException
import com.velralia.core.network.response.GetEmojisResponse

class RemoteDataFetcher(
	private val repositoryRemoteConfig: RemoteConfigRepository,
	private val repositoryMonetizationBannerAnimeFace: MonetizationBannerAnimeFaceRepository,
	private val repositoryFaceIconUrl: FaceIconUrlRepository,
	private val log: Logger,
	private val daoFace: FaceDao
) {
	// Stores the faces of the given style from the response and updates the active face states.
	suspend fun storeResponseGetEmojis(faceStyle: FaceStyle, response: GetEmojisResponse, forceMyselfFaceId: String?) {
		// An empty response throws before any stored data changes. A non-empty response without
		// this style still deletes every current id.
		if (response.faces.isEmpty()) {
			throw FaceMissingException()
		}

		val startTime = SystemClock.elapsedRealtime()

		// The anime face is taken from the whole response, regardless of faceStyle; without one
		// the banner face is cleared.
		val animeFaceData = response.faces.firstOrNull { it.style == FaceStyle.ANIME.value }
		if (animeFaceData != null) {
			repositoryMonetizationBannerAnimeFace.updateFace(
				FaceWithStyleData(
					animeFaceData,
					faceStyle = null,
					faceOrder = 0,
					faceOrderHasBeenInitialized = false,
					showFilters = false
				)
			)
		} else {
			repositoryMonetizationBannerAnimeFace.updateFace(null)
		}

		// Get current face ids
		val currentFaceIds = daoFace.selectFaceIds()

		// associateBy keeps the last face for a repeated id but the position of its first
		// occurrence, so ids [a, b, a] give order a=0, b=1 with the second a's data.
		val uniqueFaces = response.faces
			.filter { it.style == faceStyle.value }
			.map {
				if (repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl) {
					it.copy(iconUrl = repositoryFaceIconUrl.getFaceIconUrl(it))
				} else {
					it
				}
			}
			.associateBy { it.id }
			.toList()

		// Retrieve faces to add
		val facesToAdd = uniqueFaces.filter { it.first !in currentFaceIds }.toMap()

		// Remove ids from current face ids
		val faceIdsToRemove = currentFaceIds.filter { it !in uniqueFaces.map { uniqueFace -> uniqueFace.first } }

		// Retrieve stored faces
		val storedFaces = uniqueFaces.filter { it.first in currentFaceIds }.toMap()

		// Remove removed faces
		faceIdsToRemove.forEach { faceId ->
			daoFace.deleteFaceWithId(faceId)
		}

		// Add new faces
		facesToAdd.values.forEach { face ->
			daoFace.insertFace(
				FaceRoom(
					id = face.id,
					iconUrl = face.iconUrl,
					version = face.version,
					stylizedVersion = null,
					faceOrder = 0,
					faceStyle = faceStyle,
					showFilters = false,
					comicsEnabled = false,
					editable = face.editable,
					pack = false
				)
			)
		}

		// Update stored faces
		storedFaces.values.forEach { face ->
			daoFace.updateFace(
				id = face.id,
				iconUrl = face.iconUrl,
				version = face.version
			)
		}

		// Reset order and set it by the response order
		daoFace.resetOrder()
		// Indices follow the deduplicated response order, starting at 0.
		uniqueFaces.forEachIndexed { index, (_, face) ->
			daoFace.updateOrder(
				id = face.id,
				faceOrder = index
			)
		}

		if (forceMyselfFaceId != null) {
			daoFace.updateFaceActiveState(forceMyselfFaceId, FaceActiveState.Myself)
		} else {
			// If there is no myself and there is at least one face put it in myself state.
			if (!daoFace.hasFaceMyself() && uniqueFaces.isNotEmpty()) {
				// The first unique face in response order becomes myself.
				val faceId = uniqueFaces.first().first
				daoFace.updateFaceActiveState(faceId, FaceActiveState.Myself)
			}
		}

		val faceMyself = daoFace.selectFaceMyself()
		var faceFriend = daoFace.selectFaceFriend()

		// An existing friend is kept only when it differs from myself; a missing friend or one
		// equal to myself is cleared and reassigned.
		val skipFriendCheck = faceFriend != null && faceFriend.id != faceMyself?.id

		if (!skipFriendCheck) {
			// 1. Make sure that friend state is empty.
			daoFace.disableFaceFriend()

			// 2. Select first inactive face and put it in friend state.
			daoFace.selectFirstInactiveFaceToMakeFriend()?.let { face ->
				daoFace.updateFaceActiveState(
					face.id,
					FaceActiveState.Friend
				)
			}
		}

		log.d("storeResponseGetEmojis. time = ${SystemClock.elapsedRealtime() - startTime} msec.")
	}
}
