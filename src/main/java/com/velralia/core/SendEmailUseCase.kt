/*
 * Builds a send intent with one recipient, a subject and a body, and opens it through a chooser
 * titled with the subject, starting it from the application context.
 */
package com.velralia.core

import android.content.Intent
import android.net.Uri

/**
 * Hands a message to the user's mail application, with [attachment] when there is one.
 */
class SendEmailUseCase(private val context: ApplicationContext) {
    fun sendEmail(address: String, subject: String, body: String, attachment: Uri?) {
        // The message/rfc822 type narrows the chooser to applications that handle email.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        if (attachment != null) {
            // The read grant lets the chosen mail application open the attachment uri.
            intent.putExtra(Intent.EXTRA_STREAM, attachment).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser starts outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK, which
        // ApplicationContext adds as well.
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
