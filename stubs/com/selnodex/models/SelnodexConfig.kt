// Stand-in for the Selnodex SDK's configuration (com.selnodex.models.SelnodexConfig).
package com.selnodex.models

class SelnodexConfig private constructor(val apiKey: String) {

    class Builder(private val apiKey: String) {
        fun build(): SelnodexConfig = SelnodexConfig(apiKey)
    }
}
