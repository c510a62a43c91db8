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
     * The main screen changes the style when it receives the event; the style is stored once the
     * faces of that style are in place.
     */
    fun selectFaceStyle(faceStyle: FaceStyle) {
        mira.logEventChooseStyleButtonTapped(faceStyle.mira, MiraChangeStyleSource.SETTINGS)
        settingsEventsSender.send(SettingsEvent.ChangeFaceStyle(faceStyle))
    }
}
