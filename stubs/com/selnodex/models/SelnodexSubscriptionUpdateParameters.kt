// Stand-in for the Selnodex SDK's subscription update parameters
// (com.selnodex.models.SelnodexSubscriptionUpdateParameters).
package com.selnodex.models

class SelnodexSubscriptionUpdateParameters
