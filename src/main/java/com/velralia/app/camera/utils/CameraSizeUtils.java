package com.velralia.app.camera.utils;

import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

public class CameraSizeUtils {
    
    /**
     * Relative tolerance. For an expected 4:3 ratio of 1.3333, the range is about 1.2933 to
     * 1.3733.
     */
    public static final double ASPECT_COMPARSION_TOLERANCE = 0.03;

    // Returns true if actual value is in range [expected - epsilon * expected, expected + epsilon * expected].
    public static boolean isEqualWithTolerance(final double expected,
                                         final double actual,
                                         final double epsilon) {
        // A negative expected makes the lower bound larger than the upper bound, so the result is
        // always false.
        return expected - epsilon * expected <= actual && actual <= expected + epsilon * expected;
    }

    /**
     * The comparator returns sortOrder when a is smaller. So -1 puts smaller sizes first, and 1
     * puts larger sizes first.
     */
    public static final int SORT_ORDER_ASCENDING = -1;
    public static final int SORT_ORDER_DESCENDING = 1;

    // Sorts the size list in the given order where the primary criteria is width and the
    // secondary criteria is height.
     public static void sortCameraSizesByWidthAndHeight(final List<Camera.Size> sizes, final int sortOrder) {
        // Sorts in place, so the list must be mutable.
        Collections.sort(sizes, (a, b) -> {
            if (a.width == b.width) {

                if (a.height < b.height) {
                    return sortOrder;
                }

                if (a.height > b.height) {
                    return -sortOrder;
                }

                return 0;
            }

            if (a.width < b.width) {
                return sortOrder;
            }

            if (a.width > b.width) {
                return -sortOrder;
            }

            return 0;
        });
    }
}
