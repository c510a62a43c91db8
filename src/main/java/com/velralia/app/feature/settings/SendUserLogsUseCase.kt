/*
 * Packs the debug log files into one gzip-compressed tar archive and passes it to the email use
 * case as an attachment. The message body carries the device, profile and installation IDs and the
 * user agent. The logger is flushed first so buffered lines reach the files before they are read.
 * The archive is written into the logs directory and exposed through a FileProvider URI built from
 * the injected authority. All file writing is blocking I/O on whatever dispatcher calls this
 * suspend function.
 */
package com.velralia.app.feature.settings

import androidx.core.content.FileProvider
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.SendEmailUseCase
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.InstallationIdRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.timber.DebugFileLoggerProvider
import java.io.File
import java.io.FileOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream

class SendUserLogsUseCase internal constructor(
        private val context: ApplicationContext,
        private val useCaseSendEmail: SendEmailUseCase,
        private val amplitudeModule: AmplitudeModule,
        private val profileStorage: ProfileStorage,
        private val repositoryUserAgent: UserAgentRepository,
        private val repositoryDebugFile: DebugFileRepository,
        private val providerDebugFileLogger: DebugFileLoggerProvider,
        private val fileProviderAuthority: String,
        private val repositoryInstallationId: InstallationIdRepository
        ) {

    suspend fun sendLogs() {
        // This must come before the archive is built, or the newest buffered entries would be
        // missing from the attachment.
        providerDebugFileLogger.flush()

        val applicationContext = context

        val subject = applicationContext.resources.getString(R.string.profile_menu_item_send_feedback)

        val deviceId = amplitudeModule.deviceId()

        val bodySb = StringBuilder()
                .append("Device ID: $deviceId").append("\n")
                .append("Profile ID: ${profileStorage.profileId}").append("\n")
                .append("Installation ID: ${repositoryInstallationId.getInstallationId()}").append("\n")
                .append("User-Agent: ${repositoryUserAgent.userAgent}")

        // The name is fixed, so each call overwrites the previous archive.
        val output = File(repositoryDebugFile.dirLogs, "output.tar.gz")

        // The use blocks close from the inside out: tar, then gzip, then the file stream. The gzip
        // trailer is written only after the tar data is complete.
        FileOutputStream(output).use { fos ->
            GzipCompressorOutputStream(fos).use { gcos ->
                TarArchiveOutputStream(gcos).use { taos ->
                    for (file in repositoryDebugFile.files) {
                        // The entry is named with the bare file name, so the archive is flat, and
                        // its size is taken from the file.
                        val entry = taos.createArchiveEntry(file, file.name)

                        taos.putArchiveEntry(entry)
                        // The copy writes the entry's data between putArchiveEntry and
                        // closeArchiveEntry, which pads it to the tar block size.
                        file.inputStream().use { fis ->
                            fis.copyTo(taos)
                        }
                        taos.closeArchiveEntry()
                    }

                    // Writes the tar end-of-archive records before the gzip stream is closed.
                    taos.finish()
                }
            }
        }

        val uri = FileProvider.getUriForFile(
                context,
                fileProviderAuthority,
                output)

        useCaseSendEmail.sendEmail(
                "feedback@support.example",
                subject,
                "$bodySb" + "\n\n\n",
                uri)
    }

}
