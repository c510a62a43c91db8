package com.velralia.app.remoteconfig

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.velralia.app.ApiEndpointRepositoryBinding
import com.velralia.app.RemoteConfigRepositoryFactory
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.core.remoteconfig.RemoteConfigService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The remote config module sets the defaults of res/xml/firebase_remote_config_defaults.xml; they
 * stay in force when a fetch brings nothing, and a key without a value reads as empty. The API
 * endpoint that the app's builders derive from them is the server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigModuleTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun defaultsAreReadBeforeAndAfterFetchAndActivate() = runBlocking {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
        val di = DI {
            import(RemoteConfigModule.DIModule)
            bind<Json>() with singleton { MirrorJsonFactory.json }
            bind<ProfileStorage>() with singleton { ProfileStorage(ApplicationContext(this@RemoteConfigModuleTest.context), false) }
            bindConstant(tag = "isOblik") { false }
            bind<RemoteConfigRepository>() with singleton { RemoteConfigRepositoryFactory(this) }
            bind<ApiEndpointRepository>() with singleton { ApiEndpointRepositoryBinding()(this) }
        }.direct
        val config = di.instance<RemoteConfigService>()

        assertEquals("http://127.0.0.1:8765/", config.getString("api_endpoint"))

        di.instance<RemoteConfigFetcherService>().fetchAndActivate()

        assertEquals("http://127.0.0.1:8765/", config.getString("api_endpoint"))
        assertEquals("", config.getString("contacts_top_count"))
        assertEquals(0L, config.getLong("contacts_top_count"))
        assertFalse(config.getBoolean("is_mau_style_enabled"))
        assertEquals("http://127.0.0.1:8765/", di.instance<ApiEndpointRepository>().apiEndpoint)
    }
}
