/*
 * Builds an alert dialog fragment with a title, a message and one OK button that dismisses it.
 * Title and message travel in the argument Bundle rather than in fields. They are read back in
 * onCreateDialog, so they are still there when the system recreates the fragment.
 */
package com.velralia.app.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.velralia.app.R;

public class AlertDialogFragment extends DialogFragment {
    public static final String TAG = AlertDialogFragment.class.getSimpleName();

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";

    /**
     * Instances should come from here or from createWithErrorMessage, because onCreateDialog reads
     * both keys from the arguments.
     */
    public static AlertDialogFragment create(String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        AlertDialogFragment adf = new AlertDialogFragment();
        adf.setArguments(args);
        return adf;
    }

    public static AlertDialogFragment createWithErrorMessage(String errorMessage) {
        // The title is always the fixed text Error, and the message is shown as given.
        return create("Error", errorMessage);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(ARG_TITLE);
        String message = getArguments().getString(ARG_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message).setTitle(title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismissing only closes the dialog and sends no result to the caller.
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
}
