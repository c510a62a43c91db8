/*
 * A settings row built from an icon, a label and a switch, inflated into this FrameLayout. Switch
 * toggles made by the user are forwarded to the optional listener. setIsChecked changes the state
 * silently by detaching the shared listener around the update. Enabled and clickable state are
 * mirrored onto the switch, so the row and its switch stay in step.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.switchmaterial.SwitchMaterial

class SettingsMenuItemView(context: Context) : FrameLayout(context) {

    var listener: Listener? = null

    /**
     * With this view as the root, inflate attaches the layout and returns this FrameLayout, so the
     * lookups below search its new children.
     */
    private val view: View = inflate(context, R.layout.view_settings_menu_item, this)

    private val imageViewIcon = view.findViewById<ImageView>(R.id.view_settings_menu_item_icon)
    private val textViewLabel = view.findViewById<TextView>(R.id.view_settings_menu_item_label)
    private val switchView = view.findViewById<SwitchMaterial>(R.id.view_settings_menu_item_switch)

    /**
     * It is kept in a field so setIsChecked can reattach the same instance. The listener is read
     * when the switch changes, so assigning it later still works, and while it is null events are
     * dropped.
     */
    private val onCheckedChangedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        listener?.onCheckedChanged(isChecked)
    }

    init {
        // Property initializers above run first, so the switch has already been found here.
        switchView.setOnCheckedChangeListener(onCheckedChangedListener)
    }

    fun setCaption(@StringRes textId: Int) {
        textViewLabel.setText(textId)
    }

    fun setIcon(@DrawableRes iconId: Int) {
        imageViewIcon.setImageResource(iconId)
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setSwitchVisible(visibility: Int) {
        switchView.visibility = visibility
    }

    fun setIsChecked(checked: Boolean) {
        // Detach the listener so a programmatic change is not reported
        with(switchView) {
            setOnCheckedChangeListener(null)

            isChecked = checked

            setOnCheckedChangeListener(onCheckedChangedListener)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        switchView.isEnabled = enabled
    }

    /**
     * As with setEnabled, the switch follows the row.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)

        switchView.isClickable = clickable
    }

    /**
     * It reports only switch state changes, not clicks on the row.
     */
    interface Listener {

        fun onCheckedChanged(isChecked: Boolean)

    }

}
