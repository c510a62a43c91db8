/*
 * Adapts a network-response friendmoji to the Friendmoji interface, taking its id, icon URL and
 * name once at construction.
 */
package com.velralia.app.data

import com.velralia.app.network.responses.GetStickersResponse

class FriendmojiGetStickersResponse(friendmoji: GetStickersResponse.FriendMoji) : Friendmoji {

    override val id: String
    override val iconUrl: String?
    override val name: String?

    init {
        id = friendmoji.id
        iconUrl = friendmoji.iconUrl
        name = friendmoji.name
    }
}
