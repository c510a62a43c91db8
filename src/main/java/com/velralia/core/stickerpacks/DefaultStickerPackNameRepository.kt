package com.velralia.core.stickerpacks

/**
 * The name a new sticker pack gets when remote config offers none.
 */
interface DefaultStickerPackNameRepository {
    val name: String
}
