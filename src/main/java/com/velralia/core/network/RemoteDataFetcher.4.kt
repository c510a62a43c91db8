package com.velralia.core.network

import android.os.SystemClock
import co.touchlab.kermit.Logger
import com.velralia.core.PerformanceService
import com.velralia.core.data.room.dao.CategoryDao
import com.velralia.core.data.room.dao.KeyValueDao
import com.velralia.core.data.room.dao.StoryDao
import com.velralia.core.data.room.entity.CategoryRoom
import com.velralia.core.data.room.entity.KeyValueRoom
import com.velralia.core.data.room.entity.StoryRoom
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.StaticDataResponse
import java.time.Instant
import java.util.Locale

class RemoteDataFetcher(
    private val repositoryMirrorApi: MirrorApiRepository,
    private val servicePerformance: PerformanceService,
    private val log: Logger,
    private val daoKeyValue: KeyValueDao,
    private val daoCategory: CategoryDao,
    private val daoStory: StoryDao
) {

    companion object {

        private val TIME_SPAN_SECONDS_EMOJIS_DATA = 10L * 60L // 10 minutes
        private val TIME_SPAN_SECONDS_STATIC_DATA = 2L * 60L * 60L // 2 hours


    }
    private suspend fun requestStaticDataIfRequired(
        locale: Locale,
        forceFetch: Boolean = false
    ): StaticDataResponse? {

        val currentTimeSeconds = Instant.now().epochSecond
        // The language tag is part of the key, so each locale keeps its own refresh deadline.
        val nextUpdateTimeKey = "next_static_data_update_time_v32${locale.toLanguageTag()}"
        if (!forceFetch) {
            // A missing key reads as 0, which is always in the past, so the first call for a
            // locale always fetches.
            val nextUpdateTime = daoKeyValue.selectAsLong(nextUpdateTimeKey, 0L)
            if (nextUpdateTime > currentTimeSeconds) return null
        }

        // The deadline is written only after this call returns, so a failed request leaves the old
        // deadline and the next call tries again.
        val response = repositoryMirrorApi.getStaticData(locale)

        // With the time now at 1000 s, the next fetch is allowed after 1000 + 7200 = 8200 s.
        daoKeyValue.insert(
            KeyValueRoom(
                nextUpdateTimeKey,
                (currentTimeSeconds + TIME_SPAN_SECONDS_STATIC_DATA).toString()
            )
        )

        return response
    }

    private suspend fun requestEmojisDataIfRequired(
        locale: Locale,
        forceRequest: Boolean = false
    ): GetEmojisResponse? {

        val currentTimeSeconds = Instant.now().epochSecond
        // Emojis keep their own key, so their 10-minute schedule is separate from the static
        // data's.
        val nextUpdateTimeKey = "next_emojis_data_update_time_v32${locale.toLanguageTag()}"
        if (!forceRequest) {
            val nextUpdateTime = daoKeyValue.selectAsLong(nextUpdateTimeKey, 0L)
            if (nextUpdateTime > currentTimeSeconds) return null
        }

        val response = repositoryMirrorApi.getEmojis(locale)

        daoKeyValue.insert(
            KeyValueRoom(
                nextUpdateTimeKey,
                (currentTimeSeconds + TIME_SPAN_SECONDS_EMOJIS_DATA).toString()
            )
        )

        return response
    }

    suspend fun storeResponseStaticData(
        response: StaticDataResponse,
        responseStaticDataEnUs: StaticDataResponse?,
        locale: Locale
    ) {
        val methodStart = SystemClock.elapsedRealtime()
        val operationName = "fetch_store_data_static"
        val traceStaticData = servicePerformance.newTrace(operationName)
        traceStaticData.putAttribute("locale", locale.toLanguageTag())
        traceStaticData.start()

        val storeStart = SystemClock.elapsedRealtime()

        val suggestionsStart = SystemClock.elapsedRealtime()
        val storingStart = SystemClock.elapsedRealtime()
        storeStaticDataEmojisAndSuggestions(
            locale,
            response,
            responseStaticDataEnUs
        )
        val storingEnd = SystemClock.elapsedRealtime()

        // Only this locale's categories are replaced, so categories stored for other locales are
        // kept.
        daoCategory.delete(locale)
        for(category in response.categoriesProcessed)
            daoCategory.insertCategoryAndIgnoreConflict(CategoryRoom(category.id, locale, category.name, category.color, category.order))

        // Stories have no locale here, so every stored story is dropped and replaced by this
        // response's list.
        daoStory.delete()
        for(story in response.stories)
            daoStory.insert(StoryRoom(story.id, story.key))

        traceStaticData.stop()

        val storeEnd = SystemClock.elapsedRealtime()
        log.d { "storeResponseStaticData. time = ${storeEnd - methodStart} msec." }
        log.d { "\tsuggestions. time = ${suggestionsStart - storeStart} msec." }
        log.d { "\tstickers updated. time = ${storingEnd - storingStart} msec." }
    }

}
