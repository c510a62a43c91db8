/*
 * A settings screen, built from the preferences XML resource, that checks the developer host
 * address before it is stored and handles nested preference screens itself. Opening a nested
 * screen pushes the shown screen on a stack and swaps in the nested one. Back presses pop that
 * stack until it is empty. A shared-preference listener is registered only between resume and
 * pause.
 */
package com.velralia.app.fragments.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velralia.app.R;
import com.velralia.core.fragments.OnBackPressedListener;
import com.velralia.core.fragments.dialogs.AlertDialogFragment;

import java.util.Stack;

public class PreferenceFragment extends PreferenceFragmentCompat
        implements
        OnBackPressedListener,
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This is the same key that onCreatePreferences looks up as a literal string.
     */
    public static final String KEY_DEVELOPER_HOST_ADDRESS = "preference.developer.host_address";

    /**
     * Holds the screens left behind when entering nested screens; the top one is what back should
     * restore.
     */
    private final Stack<PreferenceScreen> preferenceScreenStack = new Stack<>();

    private SharedPreferences sp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so it already exists when onResume registers the listener.
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        final EditTextPreference developerHostAddressPreference =
                getPreferenceManager()
                        .findPreference("preference.developer.host_address");

        developerHostAddressPreference
                .setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                final String url = (String) newValue;

                                // Returning false rejects the new value, so the stored address
                                // stays as it was and the user sees an error dialog instead.
                                if (!URLUtil.isValidUrl(url)) {
                                    AlertDialogFragment
                                            .createWithErrorMessage(getString(R.string.error_message_invalid_url))
                                            .show(getFragmentManager(), AlertDialogFragment.TAG);

                                    return false;
                                }

                                return true;
                            }
                        }
                );
    }

    @Override
    public void onResume() {
        super.onResume();

        sp.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        sp.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // An empty stack means the root screen is shown, and false lets the caller handle back
        // normally.
        if (preferenceScreenStack.empty()) {
            return false;
        }

        // For example, root then A then B leaves [root, A]: back shows A, back again shows root,
        // and a third press returns false.
        setPreferenceScreen(preferenceScreenStack.pop());

        return true;
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // The current screen is saved before it is replaced so onBackPressed can restore it.
        preferenceScreenStack.push(caller.getPreferenceScreen());
        caller.setPreferenceScreen(pref);

        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case KEY_DEVELOPER_HOST_ADDRESS:
                break;
        }
    }

    @Override
    public Fragment getCallbackFragment() {
        // Routes the library's start-screen and start-fragment callbacks to this fragment.
        return this;
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // False reports the fragment request as not handled here.
        return false;
    }
}
