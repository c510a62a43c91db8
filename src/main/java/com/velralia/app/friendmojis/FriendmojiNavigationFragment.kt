package com.velralia.app.friendmojis

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.velralia.app.R
import com.velralia.core.di.DIViewModelFactory
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class FriendmojiNavigationFragment : NavHostFragment(), DIAware {
  override val di: DI by closestDI()

  private val viewModel: FriendmojiNavigationViewModel by viewModels {
    DIViewModelFactory(di)
  }

  private val navigatorFriendmoji: FriendmojiNavigator by instance()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This first access creates the view model, whose init queues the start event. The call itself
    // does nothing.
    viewModel.onCreate()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val nav = findNavController()
    // Events are collected only while resumed. The unlimited channel holds them until then, so the
    // start event queued in init is not lost.
    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
      navigatorFriendmoji.eventsFlow.collect {
        if (it == FriendmojiNavigator.Event.StartWithConsent) {
          val graph = nav.navInflater.inflate(R.navigation.nav_graph_friendmoji)
          // The start destination depends on consent, so the graph is inflated and assigned only
          // after the event arrives.
          graph.setStartDestination(R.id.friendmojiConsentFragment)
          nav.graph = graph
        } else if (it == FriendmojiNavigator.Event.StartWithFriendmoji) {
          val graph = nav.navInflater.inflate(R.navigation.nav_graph_friendmoji)
          graph.setStartDestination(R.id.friendmojiFragment)
          nav.graph = graph
        } else if (it == FriendmojiNavigator.Event.NavigateToFriendmoji) {
          // Single-top keeps a second friendmoji screen from stacking when one is already on top.
          val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .build()
          nav.navigate(R.id.friendmojiFragment, null, navOptions)
        }
      }
    }
  }
}
