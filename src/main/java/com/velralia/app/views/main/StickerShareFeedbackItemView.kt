/*
 * A checkbox row for one feedback option. setFeedbackItem stores the item in the checkbox tag and
 * shows its name, and each toggle passes that item's id and the new state to the Listener.
 */
package com.velralia.app.views.main

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.core.data.FeedbackItem

class StickerShareFeedbackItemView : FrameLayout {

    interface Listener {
        fun onItemCheckedChange(itemId: String, isChecked: Boolean)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        init(context)
    }

    private lateinit var checkBoxOption: CheckBox

    /**
     * Must be assigned before the checkbox first changes state, because the change callback reads
     * it unguarded.
     */
    lateinit var listener: Listener

    private fun init(context: Context) {
        inflate(context, R.layout.view_sticker_share_feedback_item, this)

        checkBoxOption = findViewById(R.id.checkBoxOption)

        // The tag must already hold a FeedbackItem, so setFeedbackItem has to run before the first
        // toggle.
        checkBoxOption.setOnCheckedChangeListener { _, isChecked ->
            listener.onItemCheckedChange((checkBoxOption.tag as FeedbackItem).id, isChecked)
        }
    }

    fun setFeedbackItem(feedbackItem: FeedbackItem) {
        checkBoxOption.tag = feedbackItem
        checkBoxOption.text = feedbackItem.name
    }
}
