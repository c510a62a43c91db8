/*
 * Callback for a click on a colour, with its position in the list.
 */
package com.velralia.app.feature.characterconstructor.presentation

import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

interface OnColorClickListener {
    fun onColorClick(color: CharacterConstructorViewModel.Color, colorPosition: Int)
}
