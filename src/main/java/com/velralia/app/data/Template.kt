/*
 * Read-only contract for a template: its id, URL and selection flag.
 */
package com.velralia.app.data

interface Template {
    val id: Int
    val url: String
    val selected: Boolean
}
