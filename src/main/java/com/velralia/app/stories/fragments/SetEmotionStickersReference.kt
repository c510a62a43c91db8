// SuspendFunction is internal to the standard library.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.velralia.app.stories.fragments

import com.velralia.core.data.Sticker
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Binds RecyclerViewAdapter.setEmotionStickers to the given adapter and exposes it as a
 * SuspendFunction taking a sticker list and a Continuation, for use where a suspend function is
 * expected.
 */
private class SetEmotionStickersReference(adapter: Any) : AdaptedFunctionReference(2, adapter, SelectStoryStickerFragment.RecyclerViewAdapter::class.java, "setEmotionStickers", "setEmotionStickers(Ljava/util/List;)V", 4), (List<Sticker>, Continuation<Unit>) -> Any?, SuspendFunction {
    /**
     * The receiver must really be a RecyclerViewAdapter, because the cast below throws otherwise.
     */
    public final override fun invoke(list: List<Sticker>, continuation: Continuation<Unit>): Any? {
        (receiver as SelectStoryStickerFragment.RecyclerViewAdapter).setEmotionStickers(list)
        // The call completes without suspending because Unit is returned directly and the
        // continuation is left untouched.
        return Unit
    }

}
