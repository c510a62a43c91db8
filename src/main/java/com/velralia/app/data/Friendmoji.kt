/*
 * Read-only friendmoji view: required id, optional name and icon URL.
 */
package com.velralia.app.data

interface Friendmoji {
    val id: String
    val name: String?
    val iconUrl: String?
}
