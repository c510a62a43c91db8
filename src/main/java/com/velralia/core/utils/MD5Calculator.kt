package com.velralia.core.utils

import java.io.InputStream
import java.security.MessageDigest

object MD5Calculator {
    /**
     * The MD5 of the whole stream as 32 lowercase hex digits. The stream is read to its end, not
     * closed.
     */
    fun checksum(inputStream: InputStream): String {
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(8192)
        while (true) {
            val count = inputStream.read(buffer)
            if (count < 0) break
            digest.update(buffer, 0, count)
        }
        return finePrintDigest(digest)
    }

    /**
     * Completes the digest and prints it as lowercase hex digits, two per byte.
     */
    fun finePrintDigest(digest: MessageDigest): String {
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
