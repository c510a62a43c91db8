/*
 * Defines an Answers custom event named "Keyboard Install Started" that carries no attributes.
 */
package com.crashlytics.android.answers

class KeyboardInstallStartedEvent : CustomEvent("Keyboard Install Started")
