/*
 * Adapts a lambda to Html.ImageGetter, passing each image source straight to it and returning its
 * drawable or null.
 */
package com.velralia.app.views

import android.graphics.drawable.Drawable
import android.text.Html

internal class TermsViewImageGetter(private val function: (source: String?) -> Drawable?) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable? {
        return function.invoke(source)
    }
}
