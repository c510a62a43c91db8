/*
 * Builds an ACTION_SEND plain-text intent that carries the message and short link, and can be
 * limited to one target package. It also adds extras naming the face, the share source, the
 * current face style and, when given, the face's position.
 */
package com.velralia.app.feature.friendmoji

import android.content.Intent
import com.velralia.core.ProfileStorage
import com.velralia.core.extension.lineSeparator
import com.velralia.mira.MiraFaceSharedSource

class CreateFaceShareIntentUseCase(
    private val profileStorage: ProfileStorage
) {

    fun createIntent(
        shortUrl: String,
        faceId: String,
        message: String,
        from: MiraFaceSharedSource,
        packageName: String? = null,
        index: Int? = null
    ): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"

            if (packageName != null) {
                `package` = packageName
            }

            putExtra(
                Intent.EXTRA_TEXT,
                "$message${String.lineSeparator}${shortUrl}"
            )

            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            putExtra("face_id", faceId)
            // The ordinal follows the enum's declaration order, so reordering MiraFaceSharedSource
            // changes the number receivers read.
            putExtra("from", from.ordinal)
            putExtra("face_style_name", profileStorage.faceStyle.name)

            if (index != null) {
                putExtra("face_position", index)
            }
        }
    }

}
