/*
 * Constructor part offering a list of colors, with one chosen by index.
 */
package com.velralia.core.data.constructor

data class ConstructorPartColor(
    override val id: String,
    val material: String,
    val colorIconUrl: String,
    val colors: List<Int>,
    var selectedColorIndex: Int
) : ConstructorPart {
    val selectedColor: Int? get() {
        // Indexes below 0 or past the list, such as -1, yield null.
        if (selectedColorIndex <= -1 || colors.size <= selectedColorIndex) return null
        return colors[selectedColorIndex]
    }
}
