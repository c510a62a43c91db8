/*
 * Remembers whether the place-face-in-oval advice has been displayed, as one boolean in a private
 * SharedPreferences file. getInstance lazily creates a single shared instance.
 */
package com.velralia.app.data

import android.content.Context
import android.content.SharedPreferences

class BubbleAdviceRepository(context: Context) {
    private val sharedPreferences = context.getSharedPreferences(
        SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE
    )

    fun isPlaceFaceInOvalDisplayed(): Boolean {
        // Returns false until setPlaceFaceInOvalDisplayed has stored a value.
        return sharedPreferences.getBoolean(KEY_IS_PLACE_FACE_IN_OVAL_DISPLAYED, false)
    }

    fun setPlaceFaceInOvalDisplayed(value: Boolean) {
        // apply writes to disk asynchronously, but later reads through this preferences object see
        // the new value at once.
        sharedPreferences.edit()
                .putBoolean(KEY_IS_PLACE_FACE_IN_OVAL_DISPLAYED, value)
                .apply()
    }

    companion object {
        private val SHARED_PREFERENCES_NAME = "bubble-advice-ba54864e-7e89-4b32-b885-e1afc504b966"
        private val KEY_IS_PLACE_FACE_IN_OVAL_DISPLAYED = "key_is_place_face_in_oval_displayed"

        private var instance: BubbleAdviceRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BubbleAdviceRepository {
            if (instance == null) {
                instance = BubbleAdviceRepository(context)
            }
            return instance!!
        }
    }

}
