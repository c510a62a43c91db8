/*
 * A screen that inflates a fixed layout and reports an analytics event to the shared
 * MirrorAnalytics instance each time it resumes.
 */
package com.velralia.app.fragments.friendmoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velralia.app.R;
import com.velralia.app.analytics.MirrorAnalytics;
import com.velralia.core.fragments.MirrorFragment;

public class CreateFriendmojiFragment extends MirrorFragment {

    public static CreateFriendmojiFragment newInstance() {
        final CreateFriendmojiFragment fragment = new CreateFriendmojiFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_create_friendmoji, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged here rather than at creation, so each return to this screen counts as another
        // opening.
        MirrorAnalytics.INSTANCE.logEventOnboardingFriendmojiScreenOpened();
    }
}
