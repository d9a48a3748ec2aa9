/*
 * Turns a byte count into a short label using decimal (base-1000) units and one decimal place.
 */
package io.dravoza.dna.utils

import java.util.Locale

object PrettyConverter {

    private var UNIT = 1000.0
    private var ss = "kMGTPE"

    fun bytesToReadableFormat(bytes: Long): String {
        return if (bytes < UNIT) {
            "$bytes B"
        } else {
            // i counts thousands-steps: 2,500,000 gives i = 2, so the unit letter is ss[1] and the
            // label is 2.5 MB.
            val i = (Math.log(bytes.toDouble()) / Math.log(UNIT)).toInt()

            String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(UNIT, i.toDouble()),
                    ss[i - 1])
        }
    }

}
