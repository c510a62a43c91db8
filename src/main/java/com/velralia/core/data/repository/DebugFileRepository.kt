/*
 * Creates a Logs folder under the app's files directory at construction and keeps a one-time
 * snapshot of the .txt files in it.
 */
package com.velralia.core.data.repository

import com.velralia.core.ApplicationContext
import java.io.File

class DebugFileRepository(context: ApplicationContext) {

    val dirLogs: File = File(context.filesDir, "Logs").also { it.mkdirs() }
    val files: List<File> = (dirLogs.listFiles { _, name -> name!!.endsWith(".txt") }?.asList()
        ?: emptyList())
        .filter { file ->
            file.exists()
        }
}
