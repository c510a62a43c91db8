// Stand-in for the AppMetrica SDK's user profile (io.appmetrica.analytics.profile).
package io.appmetrica.analytics.profile

class UserProfile private constructor(val attributes: Map<String, Any>) {

    class Builder internal constructor() {
        private val attributes = mutableMapOf<String, Any>()

        fun apply(update: UserProfileUpdate): Builder {
            attributes[update.key] = update.value
            return this
        }

        fun build() = UserProfile(attributes.toMap())
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** One attribute change of a user profile. */
class UserProfileUpdate internal constructor(val key: String, val value: Any)

/**
 * Only customNumber and customString exist here; the SDK also offers customBoolean, customCounter,
 * name, gender and birthDate.
 */
object Attribute {

    @JvmStatic
    fun customNumber(key: String) = NumberAttribute(key)

    @JvmStatic
    fun customString(key: String) = StringAttribute(key)
}

class NumberAttribute internal constructor(private val key: String) {
    fun withValue(value: Double) = UserProfileUpdate(key, value)
}

class StringAttribute internal constructor(private val key: String) {
    fun withValue(value: String) = UserProfileUpdate(key, value)
}
