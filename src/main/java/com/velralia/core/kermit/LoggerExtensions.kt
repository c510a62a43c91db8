/*
 * Lets a throwable be logged at any Kermit severity without a message, by passing a lambda that
 * returns an empty string.
 */
package com.velralia.core.kermit

import co.touchlab.kermit.Logger

fun Logger.e(throwable: Throwable) = this.e(throwable) { "" }
fun Logger.w(throwable: Throwable) = this.w(throwable) { "" }
fun Logger.i(throwable: Throwable) = this.i(throwable) { "" }
fun Logger.d(throwable: Throwable) = this.d(throwable) { "" }
fun Logger.v(throwable: Throwable) = this.v(throwable) { "" }
fun Logger.a(throwable: Throwable) = this.a(throwable) { "" }
