/*
 * Defines an Answers custom event named "Creating Emoji Started" that carries no attributes.
 */
package com.crashlytics.android.answers

class CreatingEmojiStartedEvent : CustomEvent("Creating Emoji Started")
