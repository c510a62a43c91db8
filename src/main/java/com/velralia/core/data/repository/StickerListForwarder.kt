/*
 * Wraps a sticker-list collector and passes each emitted list straight through to it, unchanged.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

class StickerListForwarder internal constructor(
    private val collector: FlowCollector<List<Sticker>>
) : FlowCollector<List<Sticker>> {
    override suspend fun emit(value: List<Sticker>) {
        collector.emit(value)
    }
}
