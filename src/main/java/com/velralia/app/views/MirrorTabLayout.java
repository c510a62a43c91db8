/*
 * A tab layout whose tabs use a custom text layout. Its constructors forward unchanged to
 * TabLayout so it can be built from code or inflated from XML.
 */
package com.velralia.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.velralia.app.R;

public class MirrorTabLayout extends TabLayout {

    public MirrorTabLayout(Context context) {
        super(context);
    }

    public MirrorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        // Each tab obtained through newTab gets this custom view.
        tab.setCustomView(R.layout.mirror_design_layout_tab_text);

        return tab;
    }
}
