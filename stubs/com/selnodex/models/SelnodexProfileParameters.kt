// Stand-in for the Selnodex SDK's profile parameters (com.selnodex.models.SelnodexProfileParameters).
package com.selnodex.models

class SelnodexProfileParameters
