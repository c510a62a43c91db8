/*
 * Intent extra keys that carry a shared face's id, source, position and style name.
 */
package com.velralia.app.friendmojis

object ShareFaceIntentContract {

    const val EXTRA_FACE_ID = "face_id"
    const val EXTRA_FROM = "from"
    const val EXTRA_FACE_POSITION = "face_position"
    const val EXTRA_FACE_STYLE_NAME = "face_style_name"

}
