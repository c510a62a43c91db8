/*
 * Turns each Kermit log call into one text line for a DebugFileLogger and passes it on with a
 * java.util.logging Level and any throwable. The line holds a local timestamp, a one-letter
 * severity, the optional tag, a tab and the message. The logger is read from the provider once, at
 * construction.
 */
package com.velralia.core.kermit

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import com.velralia.core.timber.DebugFileLogger
import com.velralia.core.timber.DebugFileLoggerProvider
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.logging.Level

class FileDebugLogWriter(
	providerDebugFileLogger: DebugFileLoggerProvider,
) : LogWriter() {

	companion object {
		/**
		 * Time is hours, minutes, seconds and milliseconds.
		 */
		private val DATE_FORMATTER_LOG =
			DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
	}

	private val logger: DebugFileLogger = providerDebugFileLogger.logger

	private fun severityToString(severity: Severity): String {
		return when (severity) {
			Severity.Assert -> "A"
			Severity.Debug -> "D"
			Severity.Error -> "E"
			Severity.Info -> "I"
			Severity.Verbose -> "V"
			Severity.Warn -> "W"
		}
	}

	/**
	 * Assert and Error both become SEVERE, so only the letter in the text tells them apart.
	 */
	private fun severityToLevel(severity: Severity): Level {
		return when (severity) {
			Severity.Assert -> Level.SEVERE
			Severity.Debug -> Level.FINE
			Severity.Error -> Level.SEVERE
			Severity.Info -> Level.INFO
			Severity.Verbose -> Level.FINER
			Severity.Warn -> Level.WARNING
		}
	}

	override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
		val dataBuilder = StringBuilder()
			.append(DATE_FORMATTER_LOG.format(ZonedDateTime.now()))
			.append(" ")
			.append(severityToString(severity))

		// With tag "Net", a Warn line reads "<timestamp> W Net<tab>message"; an empty tag also
		// drops its leading space.
		if (tag.isNotEmpty()) {
			dataBuilder
				.append(" ")
				.append(tag)
		}

		dataBuilder
			.append("\t")
			.append(message)


		logger.log(severityToLevel(severity), dataBuilder.toString(), throwable)
	}
}
