/*
 * Holds the contact ID and camera-opening source needed for face-creation navigation.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.mira.MiraCameraOpenedFrom

data class CreateContactFaceNavigationViewModelParams(
    val contactId: String, val source: MiraCameraOpenedFrom
)
