package com.velralia.app.data.room.dao

import com.velralia.app.data.room.entity.StickerRoom

/**
 * True also returns stickers marked hidden; false uses the query that leaves them out.
 */
fun StickerToSuggestionDao.selectStickersForSuggestionId(
    suggestionId: String,
    shouldIncludeHidden: Boolean
): List<StickerRoom> =
    if (shouldIncludeHidden) {
        selectStickersForSuggestionIdWithHidden(suggestionId = suggestionId)
    } else {
        selectStickersForSuggestionIdWithoutHidden(suggestionId = suggestionId)
    }
