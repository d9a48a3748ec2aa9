/*
 * A compound view that shows streaming statistics pushed to it as an InformationCallback: byte
 * totals, peer count, offload share and a state line driven by a chronometer. Each onInformation
 * call posts its refresh to the UI thread. The counters are rewritten every time, but the loading
 * and active visibility and the chronometer switch only when the state differs from latestState.
 * The init block inflates the layout and renders a zeroed STARTING state, so the view has content
 * before any real data arrives.
 */
package io.dravoza.dna.utils.stats

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import io.dravoza.dna.core.InformationCallback
import io.dravoza.dna.core.State
import io.dravoza.dna.utils.PrettyConverter
import io.dravoza.dna.utils.R
import org.androidannotations.api.UiThreadExecutor

class StatsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle), InformationCallback {

    /**
     * Last state applied to visibility and the chronometer; null until the first refresh runs, so
     * that refresh always counts as a change.
     */
    private var latestState: State? = null

    private val activationChronometer: Chronometer
    private val cdnTV: TextView
    private val p2pTV: TextView
    private val uploadTV: TextView
    private val connectedCountTV: TextView
    private val offloadTV: TextView

    private val statsLayout: View
    private val progressBar: View


    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.stats_view_element, this, true)

        activationChronometer = findViewById(R.id.activationChronometer)
        cdnTV = findViewById(R.id.cdnTextView)
        p2pTV = findViewById(R.id.dnaTextView)
        uploadTV = findViewById(R.id.uploadTextView)
        connectedCountTV = findViewById(R.id.peerCountTextView)
        offloadTV = findViewById(R.id.offloadTextView)

        statsLayout = findViewById(R.id.statsLayout)
        progressBar = findViewById(R.id.progressBar)

        onInformation(State.STARTING, 0L, 0L, 0L, 0)
    }

    override fun onInformation(state: State, cdn: Long, dna: Long, upload: Long, peers: Int) {
        // Views may only be touched on the UI thread, so the whole refresh runs as one
        // UiThreadExecutor task with no delay.
        UiThreadExecutor.runTask("refreshStatView", {
            cdnTV.text = resources.getString(R.string.cdn, PrettyConverter.bytesToReadableFormat(cdn))
            p2pTV.text = resources.getString(R.string.dna, PrettyConverter.bytesToReadableFormat(dna))
            uploadTV.text = resources.getString(R.string.upload, PrettyConverter.bytesToReadableFormat(upload))
            connectedCountTV.text = resources.getString(R.string.connection_count, peers)
            // Share of traffic served by DNA, in percent
            offloadTV.text = resources.getString(R.string.offload, if (dna + cdn > 0) dna.toFloat() / (dna + cdn) * 100f else 0f)
            if (latestState != state) {
                // latestState must be updated before the helpers below, because they read it
                // through isActivate().
                latestState = state
                showWhenLoading(progressBar)
                showWhenActive(statsLayout)
                if (isActivate()) {
                    // Chronometer fills %s with the elapsed time, so the line reads as the state's
                    // description followed by the running duration.
                    activationChronometer.format = state.description+ ", duration: %s"
                    activationChronometer.start()
                } else {
                    activationChronometer.stop()
                    // Setting the text after stopping replaces the last formatted duration line
                    // with the plain description.
                    activationChronometer.text = state.description
                }
            }
        }, 0)

    }

    private fun showWhenActive(view: View) {
        // INVISIBLE rather than GONE keeps the stats area's space reserved while the state is not
        // RUNNING.
        view.visibility = if (isActivate()) View.VISIBLE else View.INVISIBLE
    }

    private fun showWhenLoading(view: View) {
        view.visibility = if (isActivate()) View.GONE else View.VISIBLE
    }

    private fun isActivate(): Boolean {
        return State.RUNNING == latestState
    }

}
