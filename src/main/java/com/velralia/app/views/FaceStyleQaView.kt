/*
 * A view whose accessibility content description is the name of the face style held in the profile
 * storage.
 */
package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.velralia.core.ProfileStorage
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

internal class FaceStyleQaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), DIAware {

    override val di: DI by closestDI(context)

    private val profileStorage: ProfileStorage by instance()

    /**
     * The style is read on every call and not cached, so the description follows later changes to
     * the stored style.
     */
    override fun getContentDescription(): CharSequence {
        return profileStorage.faceStyle.name
    }
}
