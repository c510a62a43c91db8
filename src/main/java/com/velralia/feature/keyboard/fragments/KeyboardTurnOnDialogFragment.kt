/*
 * Shows a dialog that sends the user to the system input-method settings. It offers two routes
 * there. The OK button opens settings straight away. The switch asks the view model, which sends
 * back a TurnOnKeyboardEvent on its channel; `onCreate` collects that event, dismisses the dialog
 * and opens settings. Both routes share `openKeyboardSettings`, which logs the step and falls back
 * to an error dialog when no activity can handle the intent.
 */
package com.velralia.feature.keyboard.fragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorDialogFragment
import com.velralia.feature.keyboard.R
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

internal class KeyboardTurnOnDialogFragment: MirrorDialogFragment(), DIAware {
    companion object {
        val TAG = KeyboardTurnOnDialogFragment::class.java.simpleName

        fun newInstance() = KeyboardTurnOnDialogFragment()
    }

    override val di by closestDI()
    private val viewModel: KeyboardTurnOnDialogViewModel by viewModels { DIViewModelFactory(di) }
    private val mira : Mira by instance()
    private val managerErrorDialog: ErrorDialogManager by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Events are collected only while `dialogLifecycleOwner` is resumed, and any event type
        // other than TurnOnKeyboardEvent is ignored.
        viewModel.eventReceiveChannel.receiveAsFlow().collectWhenResumed(dialogLifecycleOwner) { event ->
            when (event) {
                is KeyboardTurnOnDialogViewModel.TurnOnKeyboardEvent -> {
                    // The dialog is dismissed before settings launch on the switch route; on the
                    // OK route the AlertDialog's positive button dismisses it itself.
                    dismiss()
                    openKeyboardSettings()
                }
                else -> {}
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create the inflater and inflate the new view
        val inflater = LayoutInflater.from(context)
        // The root is null because the AlertDialog supplies the parent through `setView`.
        val view = inflater.inflate(R.layout.view_keyboard_turnon_dialog, null)

        // Add the listener for the switch
        val switchTurnKeyboardOn = view.findViewById<SwitchCompat>(R.id.view_keyboard_turnon_dialog_switch)
        // A click listener fires on every tap, whether the switch ends up checked or not, so the
        // view model is told each time.
        switchTurnKeyboardOn.setOnClickListener {
            viewModel.onTurnOnKeyboardClicked()
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.view_keyboard_turnon_dialog_title)
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { _, _ ->
                openKeyboardSettings()
            }
            .setView(view)
            .create()
    }

    private fun openKeyboardSettings() {
        // Logging comes before the launch, so the event is recorded even when the launch fails.
        mira.logEventOnboardingKeyboardSystemSettingsOpened()
        // NO_HISTORY keeps the settings screen off the back stack once left, and
        // EXCLUDE_FROM_RECENTS hides it from the recents list.
        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        try {
            startActivity(intent)
        } catch (error: ActivityNotFoundException) {
            managerErrorDialog.showErrorDialog(getString(R.string.error_message_could_not_find_keyboard_settings))
        }
    }
}
