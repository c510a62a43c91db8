/*
 * Exception whose message is the string form of the given locale.
 */
package com.velralia.core.exception

import java.util.Locale

class EmptyLocaleException(locale: Locale) : Exception("$locale")
