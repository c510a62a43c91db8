/*
 * Registers provider bindings, so each lookup builds a new repository or use case.
 */
package unnamed

import com.velralia.app.feature.termstext.TermsTextRepository
import com.velralia.app.feature.termstext.TermsTextUseCase

import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.instance

val TermsTextModule = DI.Module("TermsText") {
    bindProvider<TermsTextRepository> { TermsTextRepository() }
    bindProvider<TermsTextUseCase> {
        // Each instance() call takes its type from the matching constructor parameter, so the
        // container must bind all four types.
        TermsTextUseCase(
            instance(),
            instance(),
            instance(),
            instance(),
        )
    }
}
