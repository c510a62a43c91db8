package com.velralia.core.timber

import com.velralia.core.data.repository.DebugFileRepository

/**
 * The one debug file logger, over the logs folder of [DebugFileRepository].
 */
class DebugFileLoggerProvider(repositoryDebugFile: DebugFileRepository) {

    val logger = DebugFileLogger(repositoryDebugFile.dirLogs)

    fun flush() {
        logger.flush()
    }
}
