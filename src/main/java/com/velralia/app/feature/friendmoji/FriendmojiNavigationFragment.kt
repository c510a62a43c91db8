package com.velralia.app.feature.friendmoji

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.velralia.core.di.DIViewModelFactory
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class FriendmojiNavigationFragment : NavHostFragment(), DIAware {
  override val di: DI by closestDI()

  private val viewModel: FriendmojiNavigationViewModel by viewModels {
    DIViewModelFactory(di)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This first access creates the view model, whose init queues the start event. The call itself
    // does nothing.
    viewModel.onCreate()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val nav = findNavController()
    // Events are collected only while resumed. The view model replays the start event queued in
    // init to each new view, so it is not lost, and a recreated host gets its graph again.
    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
      viewModel.eventsFlow.collect {
        if (it == FriendmojiNavigationViewModel.Event.StartWithConsent) {
          val graph = nav.navInflater.inflate(R.navigation.nav_graph_friendmoji)
          // The start destination depends on consent, so the graph is inflated and assigned only
          // after the event arrives.
          graph.setStartDestination(R.id.friendmojiConsentFragment)
          nav.graph = graph
        } else if (it == FriendmojiNavigationViewModel.Event.StartWithFriendmoji) {
          val graph = nav.navInflater.inflate(R.navigation.nav_graph_friendmoji)
          graph.setStartDestination(R.id.friendmojiFragment)
          nav.graph = graph
        }
      }
    }
  }
}
