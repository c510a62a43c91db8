/*
 * Downloads sticker images over HTTP into local files, each download running as a coroutine on a
 * shared two-thread pool whose queue orders waiting work by priority. A call to download goes
 * through createDownloadDeferred, which starts an async block on a dispatcher for that priority;
 * downloadStickerImage then fetches the URL, streams the body into a ".tmp" sibling file and
 * copies it over the target. All priority dispatchers share one executor and queue, so their work
 * competes for the same two threads. Every request passes an interceptor that sets the User-Agent
 * from the repository.
 */
package com.velralia.core

import co.touchlab.kermit.Logger
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.extension.enqueue
import com.velralia.core.kermit.e
import java.io.File
import java.io.FileOutputStream
import java.util.Comparator
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class StickerImageDownloadService(
    repositoryUserAgent: UserAgentRepository,
) {

    companion object {
        private const val TAG = "StickerImageDownloadService"

        private const val TIMEOUT_SECONDS = 30L

        /**
         * Builds a new client on each call, with 30-second connect and read timeouts. The
         * User-Agent is read from the repository inside intercept, so a changed value applies to
         * later requests, and header() replaces any User-Agent already on the request.
         */
        fun createHttpClient(repositoryUserAgent: UserAgentRepository) = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .addInterceptor(object : Interceptor {

                override fun intercept(chain: Interceptor.Chain): Response {
                    return chain.proceed(
                        chain.request()
                            .newBuilder()
                            .header("User-Agent", repositoryUserAgent.userAgent)
                            .build(),
                    )
                }
            })
            .addInterceptor(createHttpLoggingInterceptor())
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        private fun createHttpLoggingInterceptor(): HttpLoggingInterceptor {
            val logger = Logger.withTag(TAG)

            return HttpLoggingInterceptor(
                object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        logger.d(message)
                    }
                },
            )
                .apply {
                    // At NONE nothing reaches the Kermit logger; raising the level sends messages
                    // to debug output under TAG.
                    this.level = HttpLoggingInterceptor.Level.NONE
                }
        }
    }

    private val log = Logger.withTag(TAG)

    private val httpClient: OkHttpClient = createHttpClient(repositoryUserAgent)

    private val downloadDispatcher = DownloadDispatcher()

    /**
     * Returns as soon as the download is scheduled. Awaiting gives back targetFile or rethrows the
     * failure. A smaller priority number is taken from the queue first.
     */
    suspend fun download(sourceUrl: String, targetFile: File, priority: Int): Deferred<File> {
        return createDownloadDeferred(sourceUrl, targetFile, priority)
    }

    private suspend fun downloadStickerImage(targetFile: File, sourceUrl: String): File {
        // For example, "/stickers/a.webp" downloads into "/stickers/a.webp.tmp".
        val temporaryFile = File(targetFile.absolutePath + ".tmp")

        // FORCE_NETWORK makes the request skip any HTTP cache.
        val request = Request.Builder()
            .url(sourceUrl)
            .cacheControl(CacheControl.FORCE_NETWORK)
            .build()

        val call = httpClient.newCall(request)

        val response = call.enqueue()

        // Any status outside 200..299 closes the response and fails the deferred.
        if (!response.isSuccessful) {
            response.close()
            temporaryFile.deleteQuietly()

            throw Exception("Response is not successful.")
        }

        val responseBody = response.body ?: run {
            temporaryFile.deleteQuietly()

            throw Exception("Response body is null.")
        }

        // Download into a temporary file first, then replace the target
        responseBody.use {
            // Deleting first clears a leftover from an earlier interrupted transfer, since
            // createNewFile does nothing when the file already exists.
            temporaryFile.deleteQuietly()
            temporaryFile.createNewFile()

            FileOutputStream(temporaryFile)
                .use { fileOutputStream ->
                    responseBody.byteStream().copyTo(fileOutputStream)
                }
        }

        // The target is only written after the whole body is on disk, so a failed transfer leaves
        // the previous target untouched. The true flag overwrites an existing target.
        temporaryFile.copyTo(targetFile, true)
        temporaryFile.deleteQuietly()

        return targetFile
    }

    private suspend fun createDownloadDeferred(sourceUrl: String, targetFile: File, priority: Int): Deferred<File> {
        val coroutineContext = coroutineContext

        // The async block runs under a supervisor child of the caller's job, so cancelling the
        // caller also cancels the download, while a failed download only fails the deferred.
        val downloadJob = SupervisorJob(coroutineContext[Job])
        // The dispatcher from withPriority replaces the caller's dispatcher. complete() lets the
        // supervisor job finish once its only child ends, so it does not keep the caller's job
        // waiting.
        return CoroutineScope(coroutineContext + downloadJob).async(context = downloadDispatcher.withPriority(priority)) {
            downloadStickerImage(targetFile, sourceUrl)
        }.also { downloadJob.complete() }
    }

    /**
     * Plain runnables from dispatch compare equal to everything in the queue, so only
     * PriorityRunnable work is ordered.
     */
    private class DownloadDispatcher : ExecutorCoroutineDispatcher() {

        private val workQueueComparator = Comparator<Runnable> { left, right ->
            if (left is PriorityRunnable && right is PriorityRunnable) {
                left.compareTo(right)
            } else {
                0
            }
        }

        /**
         * The queue is unbounded, so the pool never grows past two threads and never rejects for a
         * full queue. While fewer than two threads exist, ThreadPoolExecutor runs a task directly
         * without queueing it, so the first two tasks start regardless of priority.
         */
        private val workQueue = PriorityBlockingQueue<Runnable>(64, workQueueComparator)

        /**
         * One dispatcher per priority value, created on first use under the lock.
         */
        private val dispatchers = mutableMapOf<Int, PriorityDownloadDispatcher>()

        override val executor = ThreadPoolExecutor(
            2,
            2,
            0,
            TimeUnit.MILLISECONDS,
            workQueue,
            ThreadFactoryWrapper(Executors.defaultThreadFactory()),
        )

        /**
         * shutdown lets queued tasks finish but refuses new ones.
         */
        override fun close() {
            executor.shutdown()
        }

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            executor.execute(block)
        }

        fun withPriority(priority: Int): CoroutineDispatcher {
            return synchronized(dispatchers) {
                dispatchers.getOrPut(priority) {
                    PriorityDownloadDispatcher(executor, priority)
                }
            }
        }

        private class ThreadFactoryWrapper(private val threadFactory: ThreadFactory) : ThreadFactory {

            private val log = Logger.withTag("ThreadFactoryWrapper")

            override fun newThread(runnable: Runnable): Thread {
                return threadFactory.newThread(runnable).apply {
                    // Logs any exception that escapes a task on this thread.
                    this.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
                        log.e(throwable)
                    }
                }
            }
        }

        private class PriorityDownloadDispatcher(override val executor: Executor, private val priority: Int) : ExecutorCoroutineDispatcher() {

            /**
             * Each resumption of a coroutine is a new dispatch, so it gets a fresh timestamp and
             * queues again behind earlier work of the same priority.
             */
            override fun dispatch(context: CoroutineContext, block: Runnable) {
                executor.execute(
                    object : PriorityRunnable(priority) {
                        override fun run() {
                            block.run()
                        }
                    },
                )
            }

            /**
             * Closing one priority view must not shut down the executor it shares with every other
             * priority.
             */
            override fun close() {
                // Ignore
            }
        }
    }

    abstract class PriorityRunnable(private val priority: Int) : Runnable, Comparable<PriorityRunnable> {

        private val createdAt = System.nanoTime()

        /**
         * Priority 0 created at t=30 runs before priority 1 created at t=10. With equal
         * priorities, the one created at t=10 runs before the one created at t=20.
         */
        override fun compareTo(other: PriorityRunnable): Int {
            return if (priority == other.priority) {
                createdAt.compareTo(other.createdAt)
            } else {
                priority.compareTo(other.priority)
            }
        }
    }
}
