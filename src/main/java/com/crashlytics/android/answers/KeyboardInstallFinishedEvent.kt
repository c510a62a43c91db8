/*
 * Defines an Answers custom event named "Keyboard Install Finished" that carries no attributes.
 */
package com.crashlytics.android.answers

class KeyboardInstallFinishedEvent : CustomEvent("Keyboard Install Finished")
