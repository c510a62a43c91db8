/*
 * Wires Google Play review and Firebase installation services into a Kodein container, along with
 * the app's monetization promo interactor. The singleton bindings build one shared ReviewManager
 * and one review use case on first request. The provider bindings run their block again on every
 * lookup. Types such as Context, ProfileStorage, MainNavigator and BillingService must be bound in
 * the same container, or resolving these bindings fails.
 */
package com.velralia.app

import android.content.Context

import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.installations.FirebaseInstallations
import com.velralia.app.installations.FirebaseInstallationIdRepository
import com.velralia.app.monetization.MonetizationPromoInteractor
import com.velralia.app.review.RequestReviewUseCase
import com.velralia.app.review.RequestReviewUseCaseImpl
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.InstallationIdRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindProvider
import org.kodein.di.instance
import org.kodein.di.singleton

val PlatformDiModule = DI.Module("GooglePlatformModule") {
    // Created lazily on first request, then reused, so the review use case always receives this
    // same manager.
    bind<ReviewManager>() with singleton { ReviewManagerFactory.create(instance<Context>()) }
    bind<RequestReviewUseCase>() with singleton {
        RequestReviewUseCaseImpl(
            instance<ApplicationContext>(),
            instance<ReviewManager>(),
            instance<ProfileStorage>(),
            instance<RemoteConfigRepository>()
        )
    }

    // A provider, so getInstance runs again on each lookup.
    bindProvider<FirebaseInstallations> {
        FirebaseInstallations.getInstance()
    }

    bindProvider<InstallationIdRepository> {
        FirebaseInstallationIdRepository(
            instance<FirebaseInstallations>()
        )
    }

    // A fresh interactor on each retrieval, so callers never share its state.
    bindProvider<MonetizationPromoInteractor> {
        MonetizationPromoInteractor(
            instance<MainNavigator>(),
            instance<CreateFirstFaceNavigator>(),
            instance<BillingService>(),
            instance<BillingRepository>(),
            instance<ErrorDialogManager>()
        )
    }
}
