/*
 * Derives grid sizes from the default display width: each column's width, the sticker size inside
 * it, and the gap on each side.
 */
package com.velralia.app.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class StickerSizeUtils {

    public static float getStickerSize(Context context, int cols) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // The sticker fills 99% of its column width.
        return getRecyclerViewItemWidth(context, cols) * 0.99f;
    }

    public static float getRecyclerViewItemWidth(Context context, int cols) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return (float) size.x / (float) cols;
    }

    public static float getEmojiSpacing(Context context, int cols) {
        // Half the leftover 1%: on a 1080px display with 4 columns, the item is 270, the sticker
        // 267.3 and the spacing 1.35px per side.
        return (getRecyclerViewItemWidth(context, cols) - getStickerSize(context, cols)) / 2.0f;
    }
}
