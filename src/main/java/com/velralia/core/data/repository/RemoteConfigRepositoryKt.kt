/*
 * Converts a repository toolbar right-icon setting into its MiraToolbarRightIcon counterpart
 * through an extension property.
 */
package com.velralia.core.data.repository

import com.velralia.mira.MiraToolbarRightIcon

val RemoteConfigRepository.ToolbarRightIcon.mira: MiraToolbarRightIcon
    get() {
        // With no else branch, this when must cover every ToolbarRightIcon case, so each new case
        // needs a mapping here.
        val icon: MiraToolbarRightIcon = when (this) {
            RemoteConfigRepository.ToolbarRightIcon.COUNTER -> MiraToolbarRightIcon.COUNTER
            RemoteConfigRepository.ToolbarRightIcon.FACE_STYLE -> MiraToolbarRightIcon.CHANGE_STYLE
        }

        return icon
    }
