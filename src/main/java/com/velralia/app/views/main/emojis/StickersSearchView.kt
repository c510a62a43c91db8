/*
 * Shows an inflated EditText that acts only as a tap target: a click on it is passed to the
 * listener instead of being handled here. All three constructors run the same inflation, so the
 * view works from code and from XML.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import com.velralia.app.R

class StickersSearchView : FrameLayout {
    /**
     * Must be assigned before the field is first clicked, because the click handler reads it and a
     * lateinit read before assignment throws.
     */
    lateinit var listener: Listener

    private lateinit var searchView: EditText

    constructor(context: Context)
            : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize() {
        inflate(context, R.layout.view_categories_with_stickers_search, this).apply {
            searchView = findViewById(R.id.view_categories_with_stickers_search)
            searchView.setOnClickListener {
                listener.onStartSearchClicked()
            }
        }
    }

    interface Listener {
        fun onStartSearchClicked()
    }
}
