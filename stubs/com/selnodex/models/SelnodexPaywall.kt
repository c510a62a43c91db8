// Stand-in for the Selnodex SDK's paywall (com.selnodex.models.SelnodexPaywall): its id and the
// settings that the paywall's dashboard gives it.
package com.selnodex.models

import org.json.JSONObject

data class SelnodexPaywall(val id: String, val remoteConfig: JSONObject?)
