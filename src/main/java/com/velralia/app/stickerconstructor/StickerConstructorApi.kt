package com.velralia.app.stickerconstructor

import androidx.fragment.app.Fragment

/**
 * The sticker constructor's entry: its screen reports dismiss and share to the parent under
 * [parentRequestCode].
 */
interface StickerConstructorApi {
    fun createStickerConstructorFragment(parentRequestCode: Int): Fragment
}

internal class StickerConstructorApiImpl : StickerConstructorApi {
    override fun createStickerConstructorFragment(parentRequestCode: Int): Fragment =
        StickerConstructorFragment.newInstance().also { it.parentRequestCode = parentRequestCode }
}
