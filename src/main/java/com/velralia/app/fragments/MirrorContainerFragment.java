/*
 * Forwards back presses and window focus changes from a host fragment to the child fragment in the
 * container that subclasses name. Both paths first flush pending child transactions, so the lookup
 * sees the newest child. A back press goes to the child if it implements OnBackPressedListener. If
 * the child declines, the child back stack is popped, and only an empty stack lets the press fall
 * through to the parent class.
 */
package com.velralia.app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velralia.core.fragments.OnBackPressedListener;

public abstract class MirrorContainerFragment extends MirrorFragment implements WindowFocusChangedListener {

    /**
     * Layout id of the child container. Both handlers find the current child by this id, so it
     * must match where children are added.
     */
    protected abstract int childFragmentContainerId();

    @Override
    public boolean onBackPressed() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Without this, a child added by a transaction that was just committed would not yet be
        // found by findFragmentById.
        childFragmentManager.executePendingTransactions();

        Fragment currentFragment = childFragmentManager.findFragmentById(childFragmentContainerId());

        if (currentFragment == null) {
            return super.onBackPressed();
        }

        if (currentFragment instanceof OnBackPressedListener) {
            boolean isHandledByChildren =
                    ((OnBackPressedListener) currentFragment).onBackPressed();

            if (isHandledByChildren) {
                return true;
            }
        }

        // Reached when the child is not a listener or returned false.
        return popBackStackOrDefaultIfNothing(childFragmentManager);
    }

    private boolean popBackStackOrDefaultIfNothing(FragmentManager fragmentManager) {
        // With entries on the stack, one is popped synchronously and the press counts as consumed.
        // For example, with one entry the previous child comes back and true is returned.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();

            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FragmentActivity activity = getActivity();

        // A missing activity means there is nothing to forward to, and a finishing activity is
        // skipped as well.
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.executePendingTransactions();

        Fragment currentFragment = childFragmentManager.findFragmentById(childFragmentContainerId());

        // instanceof is false for null, so an empty container also ends here.
        if (!(currentFragment instanceof WindowFocusChangedListener)) {
            return;
        }

        ((WindowFocusChangedListener) currentFragment).onWindowFocusChanged(hasFocus);
    }
}
