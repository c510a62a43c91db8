/*
 * Creates a Kodein DI module around Firebase Remote Config. It builds one `FirebaseRemoteConfig`
 * instance, sets its settings and defaults, and then gives that same instance to both the read
 * service and the fetch service.
 */
package com.velralia.app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.velralia.app.R
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.core.remoteconfig.RemoteConfigService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.eagerSingleton
import org.kodein.di.instance
import org.kodein.di.singleton

public class RemoteConfigModule {
	public companion object {
		/**
		 * With `allowSilentOverride = false`, a binding here can't silently replace an existing
		 * binding for the same type.
		 */
		public val DIModule: DI.Module = DI.Module(name = "RemoteConfig", allowSilentOverride = false) {
			// An eager singleton is built when the container starts, so the fetch interval and XML
			// defaults are applied before any service asks for the instance.
			bind<FirebaseRemoteConfig>() with eagerSingleton {
				val remoteConfig = FirebaseRemoteConfig.getInstance()

				val config = FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(3600L)
					.build()

				// Neither async call is awaited, so the instance is returned while these tasks may
				// still be pending.
				remoteConfig.setConfigSettingsAsync(config)

				remoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults)

				remoteConfig
			}
			bind<RemoteConfigService>() with singleton {
				FirebaseRemoteConfigService(
					config = instance()
				)
			}
			bind<RemoteConfigFetcherService>() with singleton {
				FirebaseRemoteConfigFetcherService(
					firebaseRemoteConfig = instance()
				)
			}
		}
	}
}
