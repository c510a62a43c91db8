/*
 * Names the three main screen destinations, which both tab changes and face picker taps report.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsMainScreenDestination(val value: String) {
    MEMOJI("memoji"),
    FRIENDMOJI("friendmoji"),
    SEARCH("search")
}
