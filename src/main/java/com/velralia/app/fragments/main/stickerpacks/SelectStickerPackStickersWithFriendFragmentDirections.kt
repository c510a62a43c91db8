/*
 * Builds the navigation action that goes from this destination back to itself with a new Face. The
 * outer class and the action class are both private, so the companion factory is the only way to
 * get an action, and it returns it as NavDirections. The Navigation library then reads the action
 * id and the argument Bundle from it.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.velralia.app.R
import com.velralia.core.data.Face
import java.io.Serializable

class SelectStickerPackStickersWithFriendFragmentDirections private constructor() {

    private data class ActionSelectStickerPackStickersWithFriendFragmentSelf(
        val face: Face
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_selectStickerPackStickersWithFriendFragment_self

        override fun getArguments(): Bundle {
            val result = Bundle()

            // This uses the same "face" key and the same Parcelable-before-Serializable order as
            // the Args toBundle, which is what fromBundle expects when it reads the argument on
            // arrival.
            if (Parcelable::class.java.isAssignableFrom(Face::class.java)) {
                result.putParcelable("face", face as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Face::class.java)) {
                result.putSerializable("face", face as Serializable)
            } else {
                throw UnsupportedOperationException(Face::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }

            return result
        }
    }

    companion object {

        fun actionSelectStickerPackStickersWithFriendFragmentSelf(face: Face): NavDirections =
            ActionSelectStickerPackStickersWithFriendFragmentSelf(face)
    }
}
