// SuspendFunction is internal to the standard library.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.velralia.app.stories.fragments

import com.velralia.core.data.Face
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Wraps RecyclerViewAdapter.setActiveFace, bound to the given adapter, as a SuspendFunction taking
 * a Face and a Continuation, so a plain setter can serve where a suspend function is expected.
 */
private class SetActiveFaceReference(adapter: Any) : AdaptedFunctionReference(2, adapter, SelectStoryStickerFragment.RecyclerViewAdapter::class.java, "setActiveFace", "setActiveFace(Lcom/velralia/core/data/Face;)V", 4), (Face, Continuation<Unit>) -> Any?, SuspendFunction {
    /**
     * The receiver is cast on each call, so an adapter of any other type throws
     * ClassCastException.
     */
    public final override fun invoke(face: Face, continuation: Continuation<Unit>): Any? {
        (receiver as SelectStoryStickerFragment.RecyclerViewAdapter).setActiveFace(face)
        // Returning Unit rather than a suspension marker means every call completes at once, and
        // the continuation is never used.
        return Unit
    }

}
