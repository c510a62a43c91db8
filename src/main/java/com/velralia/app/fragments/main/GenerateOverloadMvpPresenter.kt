/*
 * Drives the overload screen from two one-minute timers that the host starts in onResume and stops
 * in onPause or onDestroy. One timer pushes the whole minutes left until the injected service's
 * expected finish time to the view state. The other asks the service to try unlocking. Each resume
 * cancels and recreates both timers, so repeated resumes do not leave duplicate timers running.
 */
package com.velralia.app.fragments.main

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.GenerateOverloadService
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

@InjectViewState
class GenerateOverloadMvpPresenter(context: Context) : MvpPresenter<GenerateOverloadMvpView>(), KodeinAware {
    override val kodein by kodein(context)

    private val serviceGenerateOverload by instance<GenerateOverloadService>()

    /**
     * A cancelled Timer cannot be scheduled again, which is why onResume replaces each one after
     * cancelling it.
     */
    private var timerRemainingMinutes = Timer()
    private var timerCheckIfFaceIsReady = Timer()

    private val remainingMinutes: Long
        get() {
            // Truncates to whole minutes: a finish 90.5 minutes away gives 90, a past finish gives
            // a negative value, and a null finish gives 0.
            return ChronoUnit.MINUTES.between(
                ZonedDateTime.now(),
                serviceGenerateOverload.expectedFinishTime ?: ZonedDateTime.now()
            )
        }

    fun onResume() {
        // Show remaining time
        timerRemainingMinutes.cancel()
        timerRemainingMinutes = Timer()
        timerRemainingMinutes.schedule(object : TimerTask() {
            override fun run() {
                // Timer tasks run on the timer's own thread, so the view-state call is posted to
                // the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    viewState.setRemainingMinutes(remainingMinutes)
                }
            }
        }, 0, TimeUnit.MINUTES.toMillis(1))

        // Check if ready
        timerCheckIfFaceIsReady.cancel()
        timerCheckIfFaceIsReady = Timer()
        timerCheckIfFaceIsReady.schedule(
            object : TimerTask() {
                override fun run() {
                    serviceGenerateOverload.tryToUnlockWithRequest()
                }
            },
            0, TimeUnit.MINUTES.toMillis(1)
        )
    }

    fun onPause() {
        timerRemainingMinutes.cancel()
        timerCheckIfFaceIsReady.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()

        timerRemainingMinutes.cancel()
        timerCheckIfFaceIsReady.cancel()
    }
}
