/*
 * Kinds of edit sent as the type of sticker_editor_sticker_updated.
 */
package com.velralia.mira

enum class MiraStickerEditorType(val value: String) {
    BUBBLE("bubble"), EMOTION("emotion"), FACE("face"), TEXT("text")
}
