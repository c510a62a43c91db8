/*
 * Ends the user session by calling logout on the fetcher, sign-up, profile storage and Selnodex
 * modules, clearing the face id and analytics user id, and cancelling all WorkManager work.
 * Repository logout and cache cleanup run in a background coroutine, so they can still be running
 * after logout returns. The session context is reset and profileSender.updateProfile is called
 * last.
 */
package com.velralia.app

import androidx.work.WorkManager
import com.velralia.app.data.repositories.CacheRepository
import com.velralia.app.monetization.selnodex.SelnodexModule
import com.velralia.app.signup.SignUpModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileSender
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.di.SessionContextManager
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class LogoutUseCase(
    private val context: ApplicationContext,
    private val remoteDataFetcher: RemoteDataFetcher,
    private val mira: Mira,
    private val moduleSignUp: SignUpModule,
    private val profileStorage: ProfileStorage,
    private val moduleSelnodex: SelnodexModule,
    private val repositoryCommon: CommonRepository,
    private val repositoryCache: CacheRepository,
    private val repositoryAmplitudeUserId: AmplitudeUserIdRepository,
    private val profileSender: ProfileSender,
) {

    /**
     * The SupervisorJob keeps one failed cleanup from cancelling the scope, so later logout calls
     * can still launch cleanup.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun logout() {
        remoteDataFetcher.logout()
        mira.setFaceId(faceId = null)
        mira.logEventProfileLogout()
        moduleSignUp.logout()
        profileStorage.logout()
        moduleSelnodex.logout()
        WorkManager.getInstance(context).cancelAllWork()
        // Runs on Dispatchers.Default without being awaited, so it may finish after resetContext
        // and updateProfile below.
        coroutineScope.launch {
            repositoryCommon.logout()
            repositoryCache.cleanupCaches()
        }
        SessionContextManager.resetContext()
        repositoryAmplitudeUserId.setUserId(null)
        profileSender.updateProfile()
    }
}
