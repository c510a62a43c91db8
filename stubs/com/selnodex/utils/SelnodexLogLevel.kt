// Stand-in for the Selnodex SDK's log levels (com.selnodex.utils.SelnodexLogLevel).
package com.selnodex.utils

enum class SelnodexLogLevel(val value: Int) { REQUESTS(1), RESPONSES(2), ANALYTICS(3), ERROR(4) }
