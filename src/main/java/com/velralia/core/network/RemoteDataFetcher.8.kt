package com.velralia.core.network

import co.touchlab.kermit.Logger
import com.velralia.core.data.Face
import com.velralia.core.kermit.e
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import retrofit2.HttpException

class RemoteDataFetcher {
    private val log = Logger.withTag("RemoteDataFetcher")
    private val emojiSortFetchInProgressMutex = Mutex()
    /**
     * Keys now being fetched; read and changed only while holding the mutex above.
     */
    private val emojiSortFetchInProgress = mutableSetOf<String>()

    suspend fun fetchEmojiSort(locale: Locale, faceMyself: Face, faceFriend: Face) {
        // generate key for this fetch
        val emojisSortKey = createEmojisSortKey(
            locale = locale,
            faceMyself = faceMyself,
            faceFriend = faceFriend
        )

        // check if key was refreshed recently
        if (isEmojisSortKeyExpired(emojisSortKey)) {
            // execute iteration only if key was not refreshed recently
            // and no other executions with this key are in progress

            emojiSortFetchInProgressMutex.withLock {
                // check if iteration with this key is already in progress
                if (emojiSortFetchInProgress.contains(emojisSortKey)) {
                    // Another call is already fetching this key, so this one returns at once
                    // without waiting for its result.
                    return
                }

                // mark current fetch as in progress and execute it below
                emojiSortFetchInProgress.add(emojisSortKey)
            }

            // execute iteration
            try {
                // Runs outside the lock, so fetches for different keys can overlap.
                fetchEmojiSortIteration(
                    locale = locale,
                    faceMyself = faceMyself,
                    faceFriend = faceFriend
                )
                // update key (on success iteration)
                refreshEmojisSortKey(emojisSortKey)
            } catch (e: EmojiSortCalledWithSameFacesException) {
                // ignored, key is not updated
            } catch (e: HttpException) {
                log.e(e)
                // do not update key (on error iteration)
                // we will execute it again if previous key is expired
            } catch (e: IOException) {
                // do not update key (on error iteration)
                // we will execute it again if previous key is expired
            } catch (e: CancellationException) {
                // ignored, key is not updated
            } catch (e: Throwable) {
                // Other failures are logged and not rethrown, and the key stays unrefreshed.
                log.e(e)
            } finally {
                // Runs after success and every caught failure, so the key can be fetched again
                // later once it is expired.
                emojiSortFetchInProgressMutex.withLock {
                    emojiSortFetchInProgress.remove(emojisSortKey)
                }
            }
        }
    }

    private class EmojiSortCalledWithSameFacesException : Throwable()
}
