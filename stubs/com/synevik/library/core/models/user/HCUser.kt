// Stand-in for the SyneVik support-chat SDK's user (com.synevik.library.core.models.user.HCUser).
package com.synevik.library.core.models.user

class HCUser private constructor(customData: Map<String, Any?>) {

    val customData: MutableMap<String, Any?> = customData.toMutableMap()

    /** Takes the other user's custom data over this one's. */
    fun merge(other: HCUser) {
        customData.putAll(other.customData)
    }

    class Builder {
        private var customData: Map<String, Any?> = emptyMap()

        fun withCustomData(customData: Map<String, Any?>) = apply { this.customData = customData }

        fun build() = HCUser(customData)
    }
}
