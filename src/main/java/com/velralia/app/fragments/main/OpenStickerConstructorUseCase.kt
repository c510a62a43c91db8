/*
 * Wraps the main navigator call that opens the sticker constructor.
 */
package com.velralia.app.fragments.main

import com.velralia.app.MainNavigator

class OpenStickerConstructorUseCase(private val navigatorMain: MainNavigator){
    fun openStickerConstructor(){
        navigatorMain.navigateToStickerConstructor()
    }
}
