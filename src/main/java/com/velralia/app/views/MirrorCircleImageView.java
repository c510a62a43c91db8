/*
 * Subclasses CircleImageView without adding behavior, and its constructors pass their arguments
 * straight through so the view can be built in code or inflated from layout XML.
 */
package com.velralia.app.views;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

public class MirrorCircleImageView extends CircleImageView {
    public MirrorCircleImageView(Context context) {
        super(context);
    }

    public MirrorCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
