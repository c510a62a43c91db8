/*
 * Wires the stories feature into Kodein dependency injection and gives the host app its entry
 * points: factories for the navigation fragment and a stream of purchase requests. Calls to
 * requestPurchase land in an unbounded channel, and eventsFlow hands them to whoever collects it.
 * The companion's DI module registers a context finder, so bindings scoped to StoriesScope are
 * shared per context that StoriesContextFinder returns. View models, the repository and presenters
 * are built fresh on every lookup instead.
 */
package com.velralia.app.stories

import android.content.Context
import android.view.WindowManager
import androidx.fragment.app.Fragment

import com.github.terrakok.cicerone.Cicerone
import com.velralia.app.stories.fragments.SelectStoryStickerViewModel
import com.velralia.app.stories.fragments.StoriesNavigationFragment
import com.velralia.app.stories.fragments.StoriesNavigationViewModel
import com.velralia.app.stories.fragments.StoryConstructorViewModel
import com.velralia.app.stories.fragments.StoryEmotionsViewModel
import com.velralia.app.stories.presentation.LogShareStoryResultUseCase
import com.velralia.app.stories.presentation.StickersTabViewModel
import com.velralia.app.stories.presentation.StoryImageShareIntentPresenter
import com.velralia.app.stories.repositories.StoryBackgroundRepositoryImpl
import com.velralia.core.ApplicationContext
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.StoryBackgroundRepository

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.bind
import org.kodein.di.bindProvider
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.registerContextFinder
import org.kodein.di.scoped
import org.kodein.di.singleton

class StoriesModule(
    context: ApplicationContext
) : DIAware {

    /**
     * Resolved lazily from the DI container nearest to the application context, so it is only
     * touched on first use.
     */
    override val di: DI by closestDI(context)

    sealed class Event {

        object RequestPurchase : Event()

    }

    /**
     * UNLIMITED capacity means sends never wait for a collector; events queue until someone
     * collects eventsFlow.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    /**
     * Each read wraps the same channel, so with several collectors every event goes to only one of
     * them, not to all.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Create Stories navigation fragment
     */
    fun createStoriesFragment(): Fragment {
        return StoriesNavigationFragment.newInstance()
    }

    /**
     * Create Stories navigation fragment and set initial background
     */
    fun createStoriesFragment(storyBackground: RemoteBackground): Fragment {
        // The given background is passed through to the fragment as its starting background; the
        // no-argument overload leaves it unset.
        return StoriesNavigationFragment.newInstance(storyBackground)
    }

    fun requestPurchase() {
        // With an unlimited buffer this returns at once; it could fail only on a closed channel,
        // and its result is ignored.
        eventsChannel.trySendBlocking(Event.RequestPurchase)
    }

    companion object {

        val DIModule = DI.Module(name = "Stories") {

            // Every scoped(StoriesScope) binding below resolves against the context returned here.
            // Lookups made while the same context is current share one router, Cicerone,
            // constructor and interactor; a different context gets new ones.
            registerContextFinder {
                StoriesContextFinder.getContext()
            }

            // Stickers tab view model
            bind<StickersTabViewModel>() with provider {
                // A provider binding builds a new view model on each lookup, and its four
                // dependencies are resolved by type at that moment.
                StickersTabViewModel(
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Router
            bind<StoriesRouter>() with scoped(StoriesScope).singleton {
                StoriesRouter()
            }

            // Cicerone
            bind<Cicerone<StoriesRouter>>(tag = StoriesRouter.TAG) with scoped(StoriesScope).singleton {
                // Wraps the same scoped StoriesRouter instance, so commands sent through that
                // router reach this Cicerone's navigator holder. Lookups must pass
                // StoriesRouter.TAG to find it.
                Cicerone.create(instance<StoriesRouter>())
            }

            // Story constructor
            bind<StoryConstructor>() with scoped(StoriesScope).singleton {
                StoryConstructor(
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Interactor
            bind<StoriesInteractor>() with scoped(StoriesScope).singleton {
                StoriesInteractor(
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Story constructor view model
            bind<StoryConstructorViewModel>() with provider {
                StoryConstructorViewModel(
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Navigation view model
            bind<StoriesNavigationViewModel>() with factory { arguments: StoriesNavigationViewModel.Arguments ->
                StoriesNavigationViewModel(
                    arguments,
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Select story sticker view model
            bind<SelectStoryStickerViewModel>() with provider {
                // Like the other provider view models, each request yields a separate instance, so
                // screens never share its state.
                SelectStoryStickerViewModel(
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Story emotions view model
            bind<StoryEmotionsViewModel>() with factory { arguments: StoryEmotionsViewModel.Arguments ->
                StoryEmotionsViewModel(
                    arguments,
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Logging of story share results
            bindProvider {
                // The bound type is inferred from the lambda's result, so consumers ask for
                // LogShareStoryResultUseCase itself.
                LogShareStoryResultUseCase(instance())
            }

            // Window manager, read by the story editor's view for the screen size
            bind<WindowManager>() with provider {
                // Fetched from the application context on every lookup rather than from an
                // activity.
                instance<ApplicationContext>().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }

            // Story backgrounds
            bindProvider<StoryBackgroundRepository> {
                // Bound under the interface, so consumers asking for StoryBackgroundRepository
                // receive this implementation, newly built each time.
                StoryBackgroundRepositoryImpl(
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }

            // Share image
            bindProvider {
                // Type is inferred as StoryImageShareIntentPresenter; its two dependencies are
                // resolved per lookup.
                StoryImageShareIntentPresenter(
                    instance(),
                    instance()
                )
            }
        }

    }

}
