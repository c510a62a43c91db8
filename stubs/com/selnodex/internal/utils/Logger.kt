// Stand-in for the Selnodex SDK's internal log gate (com.selnodex.internal.utils.Logger), which the
// SDK's network loggers in src/main/java/com/selnodex read.
package com.selnodex.internal.utils

import com.selnodex.utils.SelnodexLogLevel

internal object Logger {

    /** Messages below this level are not logged. */
    var logLevel: Int = SelnodexLogLevel.ERROR.value

    fun canLog(level: Int): Boolean = level >= logLevel
}
