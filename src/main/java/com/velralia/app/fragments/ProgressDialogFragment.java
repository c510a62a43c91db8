/*
 * Shows a progress dialog whose text comes from a string resource. The dialog is created through
 * the nested Builder and removed later by the static dismiss. Showing and dismissing both look the
 * fragment up by the same TAG, so they must be given the same FragmentManager. The message id
 * travels in the fragment arguments, so a recreated dialog still finds it.
 */
package com.velralia.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {

    private static final String ARGUMENT_MESSAGE = "message";

    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    /**
     * Private, so callers go through the Builder.
     */
    private static ProgressDialogFragment newInstance(@StringRes int message, boolean isCancelable) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_MESSAGE, message);

        ProgressDialogFragment fragment =  new ProgressDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        return fragment;
    }

    /**
     * Does nothing when this manager holds no fragment under TAG.
     */
    public static void dismiss(FragmentManager fragmentManager) {
        ProgressDialogFragment fragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag(TAG);

        if(fragment != null) {
            fragment.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The text is resolved from the stored resource id only when the dialog is built; the
        // Builder leaves the id at 0 unless setMessage is called.
        String message = getContext().getString(getArguments().getInt(ARGUMENT_MESSAGE));

        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(message);

        return dialog;
    }

    public static final class Builder {
        private final FragmentManager fragmentManager;
        private @StringRes int message;
        private boolean isCancelable = false;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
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
            ProgressDialogFragment fragment = build();
            // showNow commits at once, so a dismiss that follows right away can already find the
            // fragment by TAG.
            fragment.showNow(fragmentManager, ProgressDialogFragment.TAG);
        }
    }
}
