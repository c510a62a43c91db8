/*
 * Hands one create-tab event to whatever implementation carries it onward.
 */
package com.velralia.app.feature.create

interface CreateEventsSender {
    fun send(event: CreateEvent)
}
