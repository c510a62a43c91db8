/*
 * Builds a ConstraintLayout that inflates view_face_with_shadow into itself. It exposes the inner
 * FaceView for binding and lets callers switch the separate shadow view on or off.
 */
package com.velralia.feature.facepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.widgets.FaceView

class FaceWithShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes)  {

    val viewFace: FaceView

    private val viewShadow: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_face_with_shadow, this, true)

        viewFace = findViewById(R.id.face)

        viewShadow = findViewById(R.id.shadow)
    }

    fun setShadowEnabled(isShadowEnabled: Boolean) {
        // INVISIBLE rather than GONE keeps the shadow's layout space, so toggling it does not move
        // the face.
        viewShadow.visibility = if (isShadowEnabled) View.VISIBLE else View.INVISIBLE
    }
}
