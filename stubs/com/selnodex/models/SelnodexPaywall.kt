// Stand-in for the Selnodex SDK's paywall (com.selnodex.models.SelnodexPaywall).
package com.selnodex.models

data class SelnodexPaywall(val id: String)
