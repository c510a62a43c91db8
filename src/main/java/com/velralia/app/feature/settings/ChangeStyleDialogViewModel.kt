package com.velralia.app.feature.settings

import androidx.lifecycle.ViewModel
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraChangeStyleSource

class ChangeStyleDialogViewModel(
    private val profileStorage: ProfileStorage,
    private val settingsEventsSender: SettingsEventsSender,
    private val mira: Mira,
    private val remoteConfigRepository: RemoteConfigRepository,
) : ViewModel() {

    fun getFaceStyle(): FaceStyle = profileStorage.faceStyle

    fun isMauStyleEnabled(): Boolean = remoteConfigRepository.isMauStyleEnabled()

    /**
     * Saves the style; the screens that show stickers switch to it when they receive the event.
     */
    fun selectFaceStyle(faceStyle: FaceStyle) {
        mira.logEventChooseStyleButtonTapped(faceStyle.mira, MiraChangeStyleSource.SETTINGS)
        profileStorage.faceStyle = faceStyle
        settingsEventsSender.send(SettingsEvent.ChangeFaceStyle(faceStyle))
    }
}
