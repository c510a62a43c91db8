/*
 * Shows and hides one progress dialog fragment, found in a FragmentManager by the fixed tag TAG.
 * Callers set a string resource id and cancelability on Builder, and its show() adds the fragment
 * only when none with TAG is already present. The static dismiss(fm) finds the fragment by the
 * same tag and dismisses it. The message id is kept in the fragment arguments, so onCreateDialog
 * can resolve it again when the fragment is recreated.
 */
package com.velralia.core.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Both Builder.show() and dismiss() look the fragment up by this tag, so they act on the same
     * instance.
     */
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();
    private static final String ARGUMENT_MESSAGE = "message";

    /**
     * Has no effect when no fragment with TAG is attached, so it can be called before showing or
     * twice in a row.
     */
    public static void dismiss(@NonNull FragmentManager fm) {
        ProgressDialogFragment dialogFragment = (ProgressDialogFragment) fm.findFragmentByTag(TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Only the message goes into the arguments; cancelability is set directly on the fragment.
     */
    private static ProgressDialogFragment newInstance(int message, boolean isCancelable) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_MESSAGE, message);

        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.setCancelable(isCancelable);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the id back from the arguments. An unset Builder message stores 0, which getString
        // cannot resolve to a string.
        String message = getContext().getString(getArguments().getInt(ARGUMENT_MESSAGE));

        ProgressDialog dialog =  new ProgressDialog(getContext());
        dialog.setMessage(message);
        return dialog;
    }

    public static final class Builder {

        private int message;
        private boolean isCancelable;

        private final FragmentManager fm;

        public Builder(@NonNull FragmentManager fm) {
            // Dialogs from this builder cannot be cancelled unless setCancelable(true) is called.
            isCancelable = false;

            this.fm = fm;
        }

        public Builder setMessage(int message) {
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
            ProgressDialogFragment dialogFragment = (ProgressDialogFragment) fm.findFragmentByTag(TAG);

            if (dialogFragment == null) {
                // showNow commits the fragment at once, so a show() right after this one finds it
                // by TAG and adds nothing.
                build().showNow(fm, TAG);
            }
        }
    }
}
