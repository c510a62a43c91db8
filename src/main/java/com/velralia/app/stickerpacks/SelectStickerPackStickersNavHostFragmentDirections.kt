/*
 * Builds the navigation actions that lead away from the sticker pack stickers selection host. One
 * action opens the name editor and carries no arguments. The other opens sticker search and packs
 * the chosen StickerClickOperationMode into a Bundle under "operation_mode" each time its
 * arguments are read.
 */
package com.velralia.app.stickerpacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.velralia.app.R
import com.velralia.core.StickerClickOperationMode
import java.io.Serializable

class SelectStickerPackStickersNavHostFragmentDirections private constructor() {
  private data class ActionSelectStickerPackStickersNavHostFragmentToStickerSearchFragment(
    public val operationMode: StickerClickOperationMode = StickerClickOperationMode.SELECT
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_selectStickerPackStickersNavHostFragment_to_stickerSearchFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The type check picks the Bundle write at runtime: a Parcelable StickerClickOperationMode
        // goes in with putParcelable, otherwise a Serializable one goes in with putSerializable.
        // If it is neither, the bundle comes back empty and the destination finds no
        // "operation_mode" key.
        if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
          val parcelable = this.operationMode as Parcelable
          result.putParcelable("operation_mode", parcelable)
        } else if (Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
          val serializable = this.operationMode as Serializable
          result.putSerializable("operation_mode", serializable)
        }
        return result
      }
  }

  public companion object {
    public
        /**
         * Only the action id is passed, so the name editor receives an empty arguments bundle.
         */
        fun actionSelectStickerPackStickersNavHostFragmentToStickerPackNameEditorFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_selectStickerPackStickersNavHostFragment_to_stickerPackNameEditorFragment)

    public
        /**
         * Leaving out operationMode yields SELECT, the same default as the private action class.
         */
        fun actionSelectStickerPackStickersNavHostFragmentToStickerSearchFragment(operationMode: StickerClickOperationMode = StickerClickOperationMode.SELECT):
        NavDirections = ActionSelectStickerPackStickersNavHostFragmentToStickerSearchFragment(operationMode)
  }
}
