/*
 * Converts the sticker search screen's one navigation argument, the sticker click operation mode,
 * to and from a Bundle or a SavedStateHandle under the key "operation_mode". When writing, it
 * checks at runtime which interface the mode type implements and stores the value as Parcelable or
 * as Serializable. If the type implements neither, nothing is stored. When reading, a missing key
 * falls back to SELECT, a stored null throws IllegalArgumentException, and a type that is neither
 * Parcelable nor Serializable throws UnsupportedOperationException.
 */
package com.velralia.app.fragments.main.search

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.velralia.core.StickerClickOperationMode
import java.io.Serializable

data class StickerSearchFragmentArgs(
    val operationMode: StickerClickOperationMode = StickerClickOperationMode.SELECT
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is on the class, not the value, and Parcelable is tested first, so a type that
    // implements both is stored as a Parcelable.
    if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
      result.putParcelable("operation_mode", this.operationMode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
      result.putSerializable("operation_mode", this.operationMode as Serializable)
    }
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
      result.set("operation_mode", this.operationMode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
      result.set("operation_mode", this.operationMode as Serializable)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): StickerSearchFragmentArgs {
      // Sets the class loader so that the stored mode's class can be resolved when the bundle is
      // unparcelled.
      bundle.classLoader = StickerSearchFragmentArgs::class.java.classLoader
      val __operationMode : StickerClickOperationMode
      if (bundle.containsKey("operation_mode")) {
        if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java) ||
            Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
          // bundle.get is untyped. The nullable cast lets a stored null reach the elvis and its
          // IllegalArgumentException, while a stored value of another type fails the cast with
          // ClassCastException.
          __operationMode = bundle.get("operation_mode") as StickerClickOperationMode?
              ?: throw IllegalArgumentException("Argument \"operation_mode\" is marked as non-null but was passed a null value.")
        } else {
          throw UnsupportedOperationException(StickerClickOperationMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // A missing key takes the same SELECT default as the constructor, so an empty Bundle
        // yields the default arguments.
        __operationMode = StickerClickOperationMode.SELECT
      }
      return StickerSearchFragmentArgs(__operationMode)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        StickerSearchFragmentArgs {
      // Unlike fromBundle, this sets no class loader and reads the value as the handle stores it.
      val __operationMode : StickerClickOperationMode?
      if (savedStateHandle.contains("operation_mode")) {
        if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java) ||
            Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
          __operationMode = savedStateHandle.get<StickerClickOperationMode?>("operation_mode")
              ?: throw IllegalArgumentException("Argument \"operation_mode\" is marked as non-null but was passed a null value")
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
