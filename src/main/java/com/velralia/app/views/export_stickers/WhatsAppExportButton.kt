/*
 * Custom view whose whole content comes from the WhatsApp export button layout. Passing this as
 * the root puts the layout's children directly inside this RelativeLayout.
 */
package com.velralia.app.views.export_stickers

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.velralia.app.R

class WhatsAppExportButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.view_whatsapp_export_btn, this)
    }
}
