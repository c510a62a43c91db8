/*
 * Profile element that only displays a user name, set by the owner after construction.
 */
package com.velralia.app.views.main.profile

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.velralia.app.R

class ProfileUserNameView(context: Context) : FrameLayout(context) {

    private val view: View
    private val textViewUserName: TextView

    init {
        view = inflate(context, R.layout.view_profile_user_name, this)

        textViewUserName = view.findViewById(R.id.view_profile_user_name_user_name)
    }

    /**
     * Replaces the shown text on each call; an empty string leaves the field blank.
     */
    fun setUserName(userName: String) {
        textViewUserName.text = userName
    }
}
