// SuspendFunction is internal to the standard library.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.velralia.app.stories.fragments

import com.velralia.core.data.Face
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Adapts the bound adapter's setFaces to a SuspendFunction taking a face list and a Continuation,
 * so a non-suspending setter can be supplied where a suspend function is required.
 */
private class SetFacesReference(adapter: Any) : AdaptedFunctionReference(2, adapter, SelectStoryStickerFragment.RecyclerViewAdapter::class.java, "setFaces", "setFaces(Ljava/util/List;)V", 4), (List<Face>, Continuation<Unit>) -> Any?, SuspendFunction {
    /**
     * The cast below throws ClassCastException if the receiver is not a RecyclerViewAdapter.
     */
    public final override fun invoke(list: List<Face>, continuation: Continuation<Unit>): Any? {
        (receiver as SelectStoryStickerFragment.RecyclerViewAdapter).setFaces(list)
        // Unit is returned directly, so the call finishes in place and the continuation is not
        // used.
        return Unit
    }

}
