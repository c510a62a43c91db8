package com.velralia.core.data

/**
 * The face generated from a contact's photo; faceId is null until one exists.
 */
interface ContactFace {
    val contactId: String
    val faceId: String?
    val faceStatus: Int
}
