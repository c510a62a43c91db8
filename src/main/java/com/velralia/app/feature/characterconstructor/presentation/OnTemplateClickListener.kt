/*
 * Callback for a click on a template, with its position in the list.
 */
package com.velralia.app.feature.characterconstructor.presentation

import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

interface OnTemplateClickListener {
    fun onTemplateClick(template: CharacterConstructorViewModel.Template, templatePosition: Int)
}
