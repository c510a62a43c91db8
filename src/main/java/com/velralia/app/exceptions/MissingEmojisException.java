/*
 * Checked exception whose message is the localized missing-emoji error string, read through the
 * given Context.
 */
package com.velralia.app.exceptions;

import android.content.Context;

import com.velralia.app.R;

public class MissingEmojisException extends Exception {
    public MissingEmojisException(Context context) {
        super(context.getString(R.string.error_message_missing_emoji));
    }
}
