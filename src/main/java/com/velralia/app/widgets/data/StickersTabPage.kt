/*
 * The base page type, which requires each page to give a string id.
 */
package com.velralia.app.widgets.data

interface StickersTabPage {
    val id: String
}
