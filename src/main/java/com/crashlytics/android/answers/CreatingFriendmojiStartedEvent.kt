/*
 * Defines an Answers custom event named "Creating Friendmoji Started" that carries no attributes.
 */
package com.crashlytics.android.answers

class CreatingFriendmojiStartedEvent : CustomEvent("Creating Friendmoji Started")
