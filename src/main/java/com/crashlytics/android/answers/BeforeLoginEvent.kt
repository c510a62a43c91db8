/*
 * Defines an Answers custom event named "Before Login" that carries no attributes.
 */
package com.crashlytics.android.answers

class BeforeLoginEvent : CustomEvent("Before Login")
