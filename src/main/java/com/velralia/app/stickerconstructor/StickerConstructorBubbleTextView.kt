package com.velralia.app.stickerconstructor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorBubbleTextBinding

/**
 * [ConstraintLayout] which shows the bubble text together with its edit button.
 * Method [setOnClickListener] is also delegated to the edit button.
 */
class StickerConstructorBubbleTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Passing this view as the parent attaches the inflated views directly to it.
     */
    private val binding = ViewStickerConstructorBubbleTextBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The same listener goes on this view and on the edit button, so a tap on either fires it.
     * Passing null clears both.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
        binding.editTextButton.setOnClickListener(listener)
    }

}
