// SuspendFunction is internal to the standard library.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.velralia.app.stories.fragments

import com.velralia.core.data.FaceStyle
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Presents RecyclerViewAdapter.setFaceStyle, bound to the given adapter, as a two-argument
 * SuspendFunction of a FaceStyle and a Continuation, so the non-suspending setter fits a suspend
 * call site.
 */
private class SetFaceStyleReference(adapter: Any) : AdaptedFunctionReference(2, adapter, SelectStoryStickerFragment.RecyclerViewAdapter::class.java, "setFaceStyle", "setFaceStyle(Lcom/velralia/core/data/FaceStyle;)V", 4), (FaceStyle, Continuation<Unit>) -> Any?, SuspendFunction {
    /**
     * The receiver is given as Any, so a receiver that is not a RecyclerViewAdapter fails here
     * with ClassCastException.
     */
    public final override fun invoke(faceStyle: FaceStyle, continuation: Continuation<Unit>): Any? {
        (receiver as SelectStoryStickerFragment.RecyclerViewAdapter).setFaceStyle(faceStyle)
        // The setter runs synchronously, and returning Unit reports completion without ever
        // resuming the continuation.
        return Unit
    }

}
