/*
 * Exposes the decide-wheel questions for the stored face style and passes the question the user
 * picks to a shared callback.
 */
package com.velralia.app.decidewheel.viewmodels

import androidx.lifecycle.ViewModel
import com.velralia.app.decidewheel.callbacks.DecideWheelQuestionCallback
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.repositories.RemoteConfigRepository
import com.velralia.core.ProfileStorage

class DecideWheelQuestionsViewModel(
    repositoryRemoteConfigRepository: RemoteConfigRepository,
    profileStorage: ProfileStorage,
    private val callback: DecideWheelQuestionCallback
): ViewModel() {
    /**
     * Loaded once, when the view model is built, so a face style change made afterwards does not
     * reload this list.
     */
    val questions = repositoryRemoteConfigRepository.getQuestions(profileStorage.faceStyle)

    fun selectQuestion(question: Question) {
        callback.listener?.onQuestionSelected(question)
    }
}
