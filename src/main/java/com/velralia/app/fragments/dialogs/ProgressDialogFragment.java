/*
 * Shows and dismisses a single progress dialog, which the FragmentManager finds by TAG. The
 * message is stored as a string resource id and is resolved to text only when the dialog is
 * created. Callers set the message and cancelability on Builder and then call show. show adds a
 * dialog only if none with TAG exists, and dismiss looks up the same tag.
 */
package com.velralia.app.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    private static final String ARGUMENT_MESSAGE = "message";

    /**
     * Cancelability is set on the fragment itself rather than stored in the arguments, and
     * DialogFragment applies it to the dialog it creates.
     */
    private static ProgressDialogFragment newInstance(@StringRes int message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_MESSAGE, message);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /**
     * Does nothing when no fragment has TAG, so it can be called whether or not a dialog is
     * showing.
     */
    public static void dismiss(FragmentManager fm) {
        ProgressDialogFragment existing =
                (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);
        if (existing != null) {
            existing.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stored id must name a string resource, so setMessage has to be called before build
        // or show.
        String message = getContext().getString(getArguments().getInt(ARGUMENT_MESSAGE));

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static final class Builder {
        private final FragmentManager fm;
        @StringRes private int message;
        /**
         * Defaults to false, so a dialog built without setCancelable cannot be closed by back or
         * by an outside touch.
         */
        private boolean isCancelable = false;

        public Builder(FragmentManager fm) {
            this.fm = fm;
        }

        public Builder setMessage(@StringRes int message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public ProgressDialogFragment build() {
            return ProgressDialogFragment.newInstance(message, isCancelable);
        }

        public void show() {
            ProgressDialogFragment existing =
                    (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);

            // The tag check stops repeated show calls from stacking dialogs. A second call while
            // one is showing does nothing, even with a different message.
            if (existing == null) {
                build().show(fm, ProgressDialogFragment.TAG);
            }
        }
    }
}
