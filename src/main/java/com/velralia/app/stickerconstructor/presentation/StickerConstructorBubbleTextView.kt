/*
 * A layout that inflates its bubble-text binding into itself as the parent. A click listener set
 * on the layout is also set on the binding's edit-text button, so tapping either one runs the same
 * listener.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorBubbleTextBinding

class StickerConstructorBubbleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ViewStickerConstructorBubbleTextBinding.inflate(
        LayoutInflater.from(context), this
    )

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)

        // The same listener object, or null, is passed on so that both views stay in step.
        binding.editTextButton.setOnClickListener(l)
    }

}
