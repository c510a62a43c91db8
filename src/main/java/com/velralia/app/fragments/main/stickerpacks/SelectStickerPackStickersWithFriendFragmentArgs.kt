/*
 * Converts the one required Face argument of a navigation destination between a Bundle and a typed
 * object. toBundle writes it under the key "face", and fromBundle reads that same key back, so the
 * two must keep the key name in step. The value travels as Parcelable or Serializable, chosen by
 * which interface Face implements.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.velralia.core.data.Face
import java.io.Serializable

data class SelectStickerPackStickersWithFriendFragmentArgs(
    val face: Face
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()

        // Parcelable is checked first, so a Face implementing both is stored as Parcelable; if it
        // implements neither, this throws before anything is put in the Bundle.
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

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectStickerPackStickersWithFriendFragmentArgs {
            // The Bundle needs this class loader so it can rebuild a Face object when it reads
            // parcelled data.
            bundle.classLoader = SelectStickerPackStickersWithFriendFragmentArgs::class.java.classLoader
            val __face : Face?
            if (bundle.containsKey("face")) {
                if (Parcelable::class.java.isAssignableFrom(Face::class.java) ||
                    Serializable::class.java.isAssignableFrom(Face::class.java)) {
                    // bundle.get returns the value whichever put call stored it, so both branches
                    // of toBundle read back here.
                    __face = bundle.get("face") as Face?
                } else {
                    throw UnsupportedOperationException(Face::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Both a key holding null and a missing key end in IllegalArgumentException, so a
                // returned instance always holds a non-null face.
                if (__face == null) {
                    throw IllegalArgumentException("Argument \"face\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"face\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return SelectStickerPackStickersWithFriendFragmentArgs(__face)
        }
    }
}
