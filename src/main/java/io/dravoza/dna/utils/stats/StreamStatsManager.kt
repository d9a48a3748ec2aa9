/*
 * Polls a DnaClient for stats about once a second and forwards each result to an
 * InformationCallback, holding both only weakly. start() queues run() on BackgroundExecutor, and
 * run() asks the client to fetchStats with this object as the callback. Each answer queues the
 * next run while running is set, so polling is a chain of single jobs rather than a timer. pause()
 * cancels the queued job, and stop() also resets and releases the listener.
 */
package io.dravoza.dna.utils.stats

import io.dravoza.dna.core.DnaClient
import io.dravoza.dna.core.InformationCallback
import io.dravoza.dna.core.State
import org.androidannotations.api.BackgroundExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class StreamStatsManager private constructor(private val statsCallbackReference: WeakReference<InformationCallback>,
                                             private val dravozaSDKReference: WeakReference<DnaClient>,
                                             private val running: AtomicBoolean) : Runnable, InformationCallback {

    fun start(): StreamStatsManager {
        // Polling starts only while both weak references still hold their objects; otherwise
        // start() does nothing.
        if (dravozaSDKReference.get() != null && statsCallbackReference.get() != null) {
            if (!running.get()) {
                running.set(true)
                runJob()
            }
        }
        return this

    }

    fun pause(): StreamStatsManager {
        // Cancels any job queued under EXECUTION_ID. Clearing running also makes a fetch already
        // in flight end the chain when its answer arrives.
        BackgroundExecutor.cancelAll(EXECUTION_ID, true)
        running.set(false)
        return this

    }

    fun stop() {
        pause()
        // Reset the listener to an empty state before releasing it
        statsCallbackReference.get()?.onInformation(State.STARTING, 0L, 0L, 0L, 0)
        statsCallbackReference.clear()
        dravozaSDKReference.clear()
    }

    private fun runJob() {
        // Each run waits STATS_REFRESH_RATE_MILLIS (1000 ms) and carries EXECUTION_ID, so pause()
        // can cancel it.
        BackgroundExecutor.execute(this, EXECUTION_ID, STATS_REFRESH_RATE_MILLIS.toLong(), null)
    }

    override fun run() {
        val dnaEngineController = dravozaSDKReference.get()
        // If the client has been collected, no fetch happens, so no answer arrives and the chain
        // ends.
        dnaEngineController?.fetchStats(this)
    }

    override fun onInformation(state: State, cdn: Long, dna: Long, upload: Long, peers: Int) {
        statsCallbackReference.get()?.onInformation(state, cdn, dna, upload, peers)
        // While running, each result schedules the next fetch. TERMINATED ends polling and clears running, so
        // start() can begin again.
        if (state != State.TERMINATED && running.get()) {
            runJob()
        }
        else {
            running.set(false)
        }

    }

    companion object {
        private const val EXECUTION_ID = "fetchStatRunnable"
        private const val STATS_REFRESH_RATE_MILLIS = 1000

        @JvmStatic
        fun newStatsManager(dravozaDNA: DnaClient,
                            statsCallback: InformationCallback): StreamStatsManager {
            return StreamStatsManager(
                    WeakReference(statsCallback),
                    WeakReference(dravozaDNA),
                    AtomicBoolean(false))
        }
    }
}
