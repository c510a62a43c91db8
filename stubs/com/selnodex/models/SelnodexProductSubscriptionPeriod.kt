// Stand-in for the Selnodex SDK's subscription period (com.selnodex.models).
package com.selnodex.models

data class SelnodexProductSubscriptionPeriod(
    val unit: SelnodexPeriodUnit,
    val numberOfUnits: Int
)

enum class SelnodexPeriodUnit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
