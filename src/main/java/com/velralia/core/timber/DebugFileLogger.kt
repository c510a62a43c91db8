package com.velralia.core.timber

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * Writes log lines to two rotating text files in [dirLogs], a line as given, then the stack trace
 * of its throwable if any.
 */
class DebugFileLogger(dirLogs: File) {

    private val handler = FileHandler(File(dirLogs, "debug_log_%g.txt").path, 1_000_000, 2, true).apply {
        formatter = object : Formatter() {
            override fun format(record: LogRecord): String {
                val text = StringWriter()
                text.append(record.message).append('\n')
                record.thrown?.printStackTrace(PrintWriter(text))
                return text.toString()
            }
        }
    }

    private val logger = Logger.getAnonymousLogger().apply {
        useParentHandlers = false
        level = Level.ALL
        addHandler(handler)
    }

    fun log(level: Level, message: String, throwable: Throwable?) {
        logger.log(level, message, throwable)
    }

    fun flush() {
        handler.flush()
    }
}
