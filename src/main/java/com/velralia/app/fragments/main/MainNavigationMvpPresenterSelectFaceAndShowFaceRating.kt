/*
 * Selects the face that matches the stored face style and records whether it is editable, then
 * logs an analytics event when a label is given. On the main thread it pops the back stack and
 * bumps a counter that may trigger the face rating; errors are logged and shown in a dialog.
 */
package com.velralia.app.fragments.main

import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.data.GeneratedFaces

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

internal suspend fun MainNavigationMvpPresenter.selectFaceAndShowFaceRating(faces: GeneratedFaces,
                                                        isFriendmoji: Boolean, analyticsLabel: String?) {
    try {
        val selectedFace = faces.getFace(profileStorage.faceStyle)

        // select face
        repositoryFace.selectFaceAndFetchData(context, selectedFace.id, isFriendmoji)
        repositoryFace.setIsEditable(selectedFace.id, selectedFace.isEditable)

        if (analyticsLabel != null) {
            MirrorAnalytics.logEventFaceAdded(!isFriendmoji, analyticsLabel)
        }

        withContext(Dispatchers.Main) {
            viewState.popBackStack()

            // Увеличиваем количество сгенерированных лиц
            profileStorage.facesCountForRating = profileStorage.facesCountForRating + 1

            // Если сгенерировано столько лиц что попадаем в выборку,
            // то показываем фейс рейтинг
            if(profileStorage.faceRatePeriod.contains(profileStorage.facesCountForRating)) {
                // Reached, for example, when the counter moves from 2 to 3 and faceRatePeriod
                // contains 3.
                viewState.showFaceRating(selectedFace)
            }
        }
    } catch (e: Throwable) {
        Timber.e(e)
        errorDialogManager.showErrorDialog(e)
    } finally {
        progressBarManager.hide()
    }
}
