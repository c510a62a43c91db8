package com.velralia.core.network

import android.os.SystemClock
import co.touchlab.kermit.Logger
import com.velralia.core.data.Face
import com.velralia.core.data.room.dao.EmojiDao
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import java.util.Date
import java.util.Locale

class RemoteDataFetcher(

    private val repositoryMirrorApi: MirrorApiRepository,

    private val log: Logger,

    private val daoEmoji: EmojiDao,
) {

    companion object {
    }

    suspend fun storeResponseEmojisSort(
        locale: Locale,
        faceMyselfId: String,
        faceFriendId: String?,
        response: EmojisSortResponse
    ) {
        for ((category, emojiCategory) in response.categoriesProcessed){

            // A blank category is stored as no category.
            val categoryC = if (category.isBlank()) null else category

            // Existing rows for this locale, face pair and category are removed first, so emojis
            // dropped from the response do not linger.
            daoEmoji.deleteEmojiSort(locale.toLanguageTag(), faceMyselfId, faceFriendId, categoryC)

            for ((position, emojiData) in emojiCategory.withIndex()) {
                // Int.MAX_VALUE - position makes earlier emojis rank higher, keeping response
                // order under a descending sort. Positions 0, 1, 2 store 2147483647, 2147483646,
                // 2147483645.
                val emojiSortRoom = EmojiSortRoom(
                    EmojiSortRoom.createId(emojiData.id, locale, faceMyselfId, faceFriendId, categoryC),
                    emojiData.id,
                    locale,
                    faceMyselfId,
                    faceFriendId,
                    categoryC,
                    Int.MAX_VALUE - position,
                    emojiData.invisible
                )
                daoEmoji.insertEmojiSort(emojiSortRoom)
            }
        }
    }

    private suspend fun storeResponseDynamicData(
        response: DynamicDataResponse
    ) {
        val time = SystemClock.elapsedRealtime()

        // Dyn values are cleared before the per-record updates. Reversing the order would wipe the
        // values just written.
        daoEmoji.updateEmojisClearDyn()

        for((emoji, data) in response.records){
            daoEmoji.updateEmojisDyn(emoji, data.dyn)
        }

        daoEmoji.deleteEmojiWithDynSetWithoutDyn()

        log.d { "storeResponseDynamicData. time = ${SystemClock.elapsedRealtime() - time} msec." }
    }

    /**
     * This extends Throwable, not Exception, so catch (e: Exception) does not intercept it.
     */
    private class EmojiSortCalledWithSameFacesException() : Throwable()

    private suspend fun downloadEmojiSortData(
        categoriesIds : List<String>,
        locale: Locale,
        faceMyselfId : String,
        faceFriend : Face?
    ) : EmojisSortResponse{
        return if(faceFriend == null){
            repositoryMirrorApi.getEmojisSort(locale, faceMyselfId, categoriesIds)
        }
        else{
            if(faceMyselfId == faceFriend.id){
                // Double emoji sort called - myself + myself.
                throw EmojiSortCalledWithSameFacesException()
            }

            repositoryMirrorApi.getEmojisSort(
                locale,
                faceMyselfId,
                faceFriend.id,
                categoriesIds
            )
        }
    }

    private fun createEmojisSortKey(
        locale: Locale,
        faceMyself : Face,
        faceFriend : Face?
    ) : String{
        return createEmojisSortKey(locale, faceMyself.id, faceFriend?.id)
    }

    private fun createEmojisSortKey(
        locale: Locale,
        faceMyselfId : String,
        faceFriendId : String?
    ) : String{

        // For example, "en-US/a1" for one face, or "en-US/a1/b2" with a friend.
        val builder = StringBuilder(locale.toLanguageTag())

        builder.append("/")
        builder.append(faceMyselfId)

        if(faceFriendId != null) {
            builder.append("/")
            builder.append(faceFriendId)
        }

        return builder.toString()
    }

    private fun refreshEmojisSortKey(emojisSortKey : String){
        with(getSharedPreferencesEmojiSort().edit()) {
            // This stores the expiry time, not the time of the refresh.
            putLong(emojisSortKey, Date().time + TIME_SPAN_MILLIS_EMOJIS_SORT_DATA)
            apply()
        }
    }

    private fun isEmojisSortKeyExpired(emojisSortKey: String): Boolean {
        // A key that was never refreshed reads as 0 and so counts as expired.
        return Date().time >= getSharedPreferencesEmojiSort().getLong(emojisSortKey, 0)
    }
}
