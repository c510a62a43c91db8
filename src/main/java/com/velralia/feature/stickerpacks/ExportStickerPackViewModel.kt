/*
 * Takes export requests for the three kinds of pack and runs them through the export use case, and
 * turns each result into a one-shot event for the screen. Each public exportStickerPack logs the
 * tap. For suggested and external packs it then checks premium, and it passes a block to export,
 * which runs the block on the IO dispatcher and turns any throwable into a ShowMessage. Every
 * event goes into one unlimited channel that is read through exportEventsFlow. collectExportEvents
 * is the screen side: it starts WhatsApp's add-pack activity, shows toasts or calls the paywall
 * callback. Both pack fragments forward their onActivityResult calls to this class, so WhatsApp's
 * answer reaches onActivityResult here.
 */
package com.velralia.feature.stickerpacks

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.stickerpacks.ExportStickerPackUseCase
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.mira.Mira
import com.velralia.mira.MiraExportStickerPackSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Exports a local, suggested or external sticker pack to WhatsApp, Telegram, the photo gallery or
 * Gboard. What the screen has to do (start WhatsApp, show a message, show the paywall) comes out
 * of exportEventsFlow.
 */
abstract class ExportStickerPackViewModel(
    private val context: ApplicationContext,
    private val mira: Mira,
    private val useCaseExportStickerPack: ExportStickerPackUseCase,
    private val profileStorage: ProfileStorage,
    private val repositoryString: StringRepository,
    private val repositoryBilling: BillingRepository,
    private val serviceBilling: BillingService,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository
) : ViewModel() {

    /**
     * collectExportEvents handles each of the three subclasses.
     */
    sealed class ExportEvent {
        /**
         * WhatsApp answers the ENABLE_STICKER_PACK intent through onActivityResult.
         */
        data class AddStickerPackToWhatsApp(val intent: Intent, val requestCode: Int) : ExportEvent()
        /**
         * Carries text that is already resolved, from resources or from WhatsApp, so the screen
         * only has to show it.
         */
        data class ShowMessage(val message: String) : ExportEvent()
        /**
         * Has no data, so the paywall is shown through the callback the screen passes to
         * collectExportEvents.
         */
        object ShowMonetizationOnboarding : ExportEvent()
    }

    /**
     * With UNLIMITED, trySend never fails for lack of space. Events sent from the IO thread, or
     * before the screen collects, wait in the channel.
     */
    private val exportEventsChannel = Channel<ExportEvent>(Channel.UNLIMITED)

    /**
     * Each access builds a new flow over the same channel. Through receiveAsFlow every event goes
     * to only one collector, so two collectors split the events instead of both getting each one.
     */
    val exportEventsFlow: Flow<ExportEvent>
        get() = exportEventsChannel.receiveAsFlow()

    /**
     * The user's own pack has no premium check. The third argument to the log call is true here
     * and false in the other two overloads.
     */
    fun exportStickerPack(stickerPack: StickerPackLocal, target: StickerPackExportTarget) {
        mira.logEventStickerPackExportTapped(stickerPack.name, target.miraSource, true)

        // The when runs inside export, so a use-case call that throws is caught there and becomes
        // a message.
        export {
            when (target) {
                // The use case builds the intent. Starting it for a result needs the fragment, so
                // it leaves as an event.
                StickerPackExportTarget.WHATSAPP -> addStickerPackToWhatsApp(useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPack))
                // Telegram is opened directly with the URL the use case returns, and no event is
                // sent.
                StickerPackExportTarget.TELEGRAM -> openTelegram(useCaseExportStickerPack.exportStickerPackToTelegram(stickerPack))
                StickerPackExportTarget.PHOTOS -> {
                    useCaseExportStickerPack.exportStickerPackToPhotos(stickerPack)
                    // The success message is sent only after the export call returns without
                    // throwing.
                    showMessage(R.string.sticker_pack_added_to_photos)
                }
                StickerPackExportTarget.GBOARD -> {
                    useCaseExportStickerPack.exportStickerPackToGboard(stickerPack)
                    showMessage(R.string.sticker_pack_added_to_gboard)
                }
            }
        }
    }

    /**
     * A paid suggested pack goes to the paywall unless the user has premium.
     */
    fun exportStickerPack(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget) {
        mira.logEventStickerPackExportTapped(stickerPack.suggestion, target.miraSource, false)

        // Reads the premium value once, at the tap. A paid pack without premium sends the paywall
        // event, and nothing is exported or counted.
        if (!stickerPack.isFree && !serviceBilling.hasPremiumFlow.value) {
            exportEventsChannel.trySend(ExportEvent.ShowMonetizationOnboarding)
            return
        }

        export {
            when (target) {
                StickerPackExportTarget.WHATSAPP -> addStickerPackToWhatsApp(useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPack))
                StickerPackExportTarget.TELEGRAM -> openTelegram(useCaseExportStickerPack.exportStickerPackToTelegram(stickerPack))
                StickerPackExportTarget.PHOTOS -> {
                    useCaseExportStickerPack.exportStickerPackToPhotos(stickerPack)
                    showMessage(R.string.sticker_pack_added_to_photos)
                }
                StickerPackExportTarget.GBOARD -> {
                    useCaseExportStickerPack.exportStickerPackToGboard(stickerPack)
                    showMessage(R.string.sticker_pack_added_to_gboard)
                }
            }
            // Reached only after the chosen export returned without throwing, so a failed export
            // is not counted as a share.
            repositoryStickerPackSuggestion.incrementSharesCounter(stickerPack)
        }
    }

    /**
     * A premium external pack goes to the paywall unless the user has premium. External packs have
     * no Telegram export.
     */
    fun exportStickerPack(stickerPack: StickerPackExternal, target: StickerPackExportTarget) {
        mira.logEventStickerPackExportTapped(stickerPack.name, target.miraSource, false)

        // Same gate as for suggestions but keyed on isPremium: a pack with isPremium false is
        // exported even without premium.
        if (stickerPack.isPremium && !serviceBilling.hasPremiumFlow.value) {
            exportEventsChannel.trySend(ExportEvent.ShowMonetizationOnboarding)
            return
        }

        export {
            when (target) {
                StickerPackExportTarget.WHATSAPP -> addStickerPackToWhatsApp(useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPack))
                StickerPackExportTarget.TELEGRAM -> Unit
                StickerPackExportTarget.PHOTOS -> {
                    useCaseExportStickerPack.exportStickerPackToPhotos(stickerPack)
                    showMessage(R.string.sticker_pack_added_to_photos)
                }
                StickerPackExportTarget.GBOARD -> {
                    useCaseExportStickerPack.exportStickerPackToGboard(stickerPack)
                    showMessage(R.string.sticker_pack_added_to_gboard)
                }
            }
        }
    }

    /**
     * WhatsApp cancels the intent with a validation_error extra when it refuses the pack.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a RESULT_OK, is ignored. That lets the fragments pass every
        // result they get.
        if (requestCode == REQUEST_CODE_ADD_STICKER_PACK && resultCode == Activity.RESULT_CANCELED) {
            // A cancel without data, or without the extra, ends here and shows no message.
            val validationError = data?.getStringExtra(EXTRA_VALIDATION_ERROR) ?: return
            Timber.e(validationError)
            exportEventsChannel.trySend(ExportEvent.ShowMessage(validationError))
        }
    }

    /**
     * Runs one export off the main thread; a failure becomes a message to the user.
     */
    private fun export(block: suspend () -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        // Throwable is caught, so every failure inside block ends here instead of reaching the
        // coroutine's parent.
        try {
            block()
        } catch (exception: Throwable) {
            Timber.e(exception)
            // The error text comes from the error-message repository while still on the IO thread.
            // trySend on the unlimited channel returns at once.
            exportEventsChannel.trySend(
                ExportEvent.ShowMessage(repositoryHumanReadableErrorMessage.getMessage(exception))
            )
        }
    }

    private fun addStickerPackToWhatsApp(intent: Intent) {
        // The request code is fixed so that onActivityResult can pick out WhatsApp's answer among
        // other results.
        exportEventsChannel.trySend(ExportEvent.AddStickerPackToWhatsApp(intent, REQUEST_CODE_ADD_STICKER_PACK))
    }

    private fun showMessage(@StringRes message: Int) {
        // The resource is resolved to text here, so the event carries a ready string.
        exportEventsChannel.trySend(ExportEvent.ShowMessage(repositoryString.getString(message)))
    }

    private fun openTelegram(url: String) {
        // ACTION_VIEW hands the URL to whichever app handles it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK is required because the activity is started from an application context rather
        // than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Maps each of the four export targets one to one onto the logging source.
     */
    private val StickerPackExportTarget.miraSource: MiraExportStickerPackSource
        get() = when (this) {
            StickerPackExportTarget.WHATSAPP -> MiraExportStickerPackSource.WHATSAPP
            StickerPackExportTarget.TELEGRAM -> MiraExportStickerPackSource.TELEGRAM
            StickerPackExportTarget.PHOTOS -> MiraExportStickerPackSource.PHOTOS
            StickerPackExportTarget.GBOARD -> MiraExportStickerPackSource.GBOARD
        }

    companion object {
        /**
         * Public because the WhatsApp event carries it out to the fragment, which starts the
         * activity with it.
         */
        const val REQUEST_CODE_ADD_STICKER_PACK = 200
        private const val EXTRA_VALIDATION_ERROR = "validation_error"
    }
}

/**
 * What both pack screens do with the export events: WhatsApp's add-pack screen (a toast when
 * WhatsApp is missing), a message as a toast, the paywall through [showMonetizationOnboarding].
 */
internal fun Fragment.collectExportEvents(viewModel: ExportStickerPackViewModel, showMonetizationOnboarding: () -> Unit) {
    // Collection is tied to the view's lifecycle owner. Events sent while nothing collects wait in
    // the view model's unlimited channel.
    viewModel.exportEventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
        when (event) {
            is ExportStickerPackViewModel.ExportEvent.AddStickerPackToWhatsApp -> try {
                // Starting it from the fragment delivers WhatsApp's answer to that fragment's
                // onActivityResult, which both pack screens forward to the view model.
                @Suppress("DEPRECATION")
                startActivityForResult(event.intent, event.requestCode)
            } catch (exception: ActivityNotFoundException) {
                // Thrown when no installed app handles the intent. The event is dropped after the
                // toast.
                Toast.makeText(requireContext(), R.string.error_message_whatsapp_not_found, Toast.LENGTH_LONG).show()
            }
            is ExportStickerPackViewModel.ExportEvent.ShowMessage ->
                Toast.makeText(requireContext(), event.message, Toast.LENGTH_LONG).show()
            is ExportStickerPackViewModel.ExportEvent.ShowMonetizationOnboarding -> showMonetizationOnboarding()
        }
    }
}
