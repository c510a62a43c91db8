/*
 * An emoji tied to a face whose emotion can be changed, with a constant id and its other flags
 * fixed to false. It is parcelled as its emotion and then its face. The language is not parcelled,
 * so an unparcelled copy takes the default locale in effect when it is recreated.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.utils.LocaleCompat
import java.util.Locale

class ConstructorEmotionEmoji(override val emotion: String, val face: Face) : Emoji,
  Parcelable, HasChangeableEmotion {

  override val id: String
    get() = "43184106"

  // Resolved once, when the emoji is created
  override val language: String = LocaleCompat.toLanguageTag(Locale.getDefault())

  override val isFriendmoji: Boolean
    get() = false

  override val isPaid: Boolean
    get() = false

  override val isAnimated: Boolean
    get() = false

  override val dyn: String?
    get() = null

  override val isEmotionChangeable: Boolean
    get() = true

  override fun describeContents() = 0

  /**
   * The write order, emotion then face, must match the read order in createFromParcel.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(emotion)
    dest.writeParcelable(face, flags)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<ConstructorEmotionEmoji> {
      // The !! makes a missing emotion string or face throw NullPointerException while
      // unparcelling.
      override fun createFromParcel(parcel: Parcel) = ConstructorEmotionEmoji(
        parcel.readString()!!,
        parcel.readParcelable<Face>(ConstructorEmotionEmoji::class.java.classLoader)!!
      )

      override fun newArray(size: Int) = arrayOfNulls<ConstructorEmotionEmoji>(size)
    }
  }
}
