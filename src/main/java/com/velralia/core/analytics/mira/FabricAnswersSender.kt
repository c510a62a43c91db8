/*
 * Forwards an analytics event to Answers as a custom event named by the event type, turning each
 * property value into its string form and passing null values as null.
 */
package com.velralia.core.analytics.mira

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

class FabricAnswersSender(private val answers: Answers) : com.velralia.mira.senders.FabricAnswersSender {

  override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
    val customEvent = CustomEvent(eventType).apply {
      eventProperties.forEach { entry ->
        putCustomAttribute(entry.key, entry.value?.toString())
      }
    }

    answers.logCustom(customEvent)
  }

}
