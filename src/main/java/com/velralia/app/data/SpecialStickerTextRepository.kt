/*
 * Looks up the special sticker text stored for a given text through the database DAO, with a
 * nullable result.
 */
package com.velralia.app.data

import com.velralia.app.data.room.MirrorDatabase

class SpecialStickerTextRepository(
    private val db: MirrorDatabase
) {

    private val daoSpecialStickerText =
            db.getSpecialStickerTextDao()

    fun getSpecialStickerTextForSpecialText(specialText: String): SpecialStickerText? =
            daoSpecialStickerText.selectSpecialStickerTextForSpecialText(specialText)

}
