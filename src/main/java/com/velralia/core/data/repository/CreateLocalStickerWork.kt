package com.velralia.core.data.repository

import android.graphics.Bitmap
import com.velralia.core.data.Face
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.entity.LocalEmojiRoom
import java.util.Locale
import java.util.UUID

/**
 * Stores the bitmap as a new local sticker of faceMyself: the PNG goes to the file that the
 * sticker's display and share paths name, then its row is inserted. The caller recycles the bitmap.
 */
internal suspend fun createLocalStickerWork(
    faceMyself: Face,
    locale: Locale,
    repository: EmojiRepository,
    bm: Bitmap
): LocalEmoji {
    val localEmoji = LocalEmojiRoom(UUID.randomUUID().toString(), faceMyself.id, "", null, locale)
    val sticker = StickerData(localEmoji, faceMyself.style)

    val file = repository.repositoryStickerPath.getEmojiImagePath(sticker, "")
    file.outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
    file.copyTo(repository.repositoryStickerPath.getEmojiImageSharePath(sticker, 1, ""), overwrite = true)

    repository.daoLocalSticker.insertLocalSticker(localEmoji)
    return localEmoji
}
