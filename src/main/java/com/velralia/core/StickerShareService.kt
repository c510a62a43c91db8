/*
 * Declares suspending operations for sharing a sticker: into the current editor from a keyboard,
 * from a screen hosted by an activity, or by saving a file to the media store. Every method
 * suspends, so callers need a coroutine.
 */
package com.velralia.core

import android.app.Activity
import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerSource
import java.io.File

interface StickerShareService {
    /**
     * Takes the keyboard's EditorInfo and InputConnection along with the sticker, so it needs an
     * active input field to write into.
     */
    suspend fun shareEmojiFromKeyboard(
        context: Context,
        stickerLocalized: Sticker,
        packageName: String,
        editorInfo: EditorInfo,
        inputConnection: InputConnection,
        isRecent: Boolean,
        position: Int,
        source: MiraKeyboardStickerSharedSource,
    )

    /**
     * Accepts null for the pack name, custom text, category source and category id; all other
     * arguments are required.
     */
    suspend fun shareStickerFromFragment(
        activity: Activity,
        packageName: String,
        hostPosition: Int,
        compressionFormat: Int,
        stickerLocalized: Sticker,
        section: Int,
        positionInSection: Int,
        source: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?
    )

    /**
     * Needs only the file and a compression format, with no context or sticker.
     */
    suspend fun shareToMediaStore(
        file: File,
        compressionFormat: Int
    )
}
