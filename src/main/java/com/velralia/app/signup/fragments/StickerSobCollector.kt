/*
 * Passes each emitted Sticker unchanged to setStickerSob on the SignUpAvatarsWithRacoonView given
 * at construction.
 */
package com.velralia.app.signup.fragments

import com.velralia.app.signup.views.SignUpAvatarsWithRacoonView
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector

class StickerSobCollector(private val view: SignUpAvatarsWithRacoonView)
    : FlowCollector<Sticker> {

    override suspend fun emit(value: Sticker) {
        view.setStickerSob(value)
    }

}
