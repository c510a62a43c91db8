/*
 * A frame-layout wrapper around an inflated EditText that works as a search trigger: tapping it
 * calls listener.onStartSearchClicked. All three constructors run the same private inflation
 * helper.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

class StickersSearchView : FrameLayout {

    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        constructor()
    }

    private lateinit var searchView: EditText

    private fun constructor() {
        val view = inflate(context, R.layout.view_categories_with_stickers_search, this)
        searchView = view.findViewById(R.id.view_categories_with_stickers_search)
        searchView.setOnClickListener {
            listener.onStartSearchClicked()
        }
    }

    interface Listener {
        fun onStartSearchClicked()
    }

    /**
     * Must be assigned before the first tap, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener
}
