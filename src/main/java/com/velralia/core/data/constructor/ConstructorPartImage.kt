/*
 * Constructor part offering image templates, with one chosen by index.
 */
package com.velralia.core.data.constructor

import com.velralia.core.data.Template

data class ConstructorPartImage(
    override val id: String,
    val name: String,
    val templates: List<Template>,
    var selectedTemplateIndex: Int
) : ConstructorPart {
    val selectedTemplate: Template?
        get() {
            // An out-of-range index, such as -1 or templates.size, gives null instead of throwing.
            if (selectedTemplateIndex <= -1 || templates.size <= selectedTemplateIndex) return null
            return templates[selectedTemplateIndex]
        }
}
