/*
 * Sets the JVM class name for this file's top-level declarations; the constants are distinct
 * view-type ids for five row kinds.
 */
@file:JvmName("FriendmojiRecyclerViewAdapterKt")

package com.velralia.app.friendmojis

private const val ITEM_VIEW_TYPE_HEADER = 1
private const val ITEM_VIEW_TYPE_CONTACT_HEADER = 2
private const val ITEM_VIEW_TYPE_CONTACT_ITEM = 3
private const val ITEM_VIEW_TYPE_CONTACTS_LOADING = 4
private const val ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION = 5
