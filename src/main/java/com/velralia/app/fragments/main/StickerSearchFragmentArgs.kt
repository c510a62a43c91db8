/*
 * Carries the sticker search screen's one navigation argument, the operation mode, in and out of
 * an Android Bundle under the key "operation_mode". toBundle stores the mode as a Parcelable or a
 * Serializable, depending on which of the two the mode's class implements. fromBundle reads it
 * back and falls back to SELECT when the key is absent.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class StickerSearchFragmentArgs(
    val operationMode: StickerClickOperationMode = StickerClickOperationMode.SELECT
) : NavArgs {
    @Suppress("CHECKRESULT")
    fun toBundle(): Bundle {
        val __result = Bundle()
        // If the mode's class implements neither interface, nothing is stored, so fromBundle later
        // finds no key and yields SELECT.
        if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
            __result.putParcelable("operation_mode", this.operationMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
            __result.putSerializable("operation_mode", this.operationMode as Serializable)
        }
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StickerSearchFragmentArgs {
            // The class loader is set before reading so that the bundle can rebuild the mode
            // object when the bundle was restored from a parcel.
            bundle.setClassLoader(StickerSearchFragmentArgs::class.java.classLoader)
            val __operationMode : StickerClickOperationMode?
            if (bundle.containsKey("operation_mode")) {
                if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java) ||
                        Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
                    // A key that is present but holds null is rejected with an exception instead
                    // of getting the default. Only a missing key produces SELECT.
                    __operationMode = bundle.get("operation_mode") as StickerClickOperationMode?
                    if (__operationMode == null) {
                        throw IllegalArgumentException("Argument \"operation_mode\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(StickerClickOperationMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __operationMode = StickerClickOperationMode.SELECT
            }
            return StickerSearchFragmentArgs(__operationMode)
        }
    }
}
