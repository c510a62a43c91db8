/*
 * Lets data-binding layouts use the switch_checked attribute, which is passed straight to
 * setChecked on the view.
 */
package com.velralia.app.views.main.settings

import androidx.databinding.BindingAdapter

@BindingAdapter("switch_checked")
fun SettingsMenuItemView.bindSwitchChecked(isChecked: Boolean) {
    setChecked(isChecked)
}
