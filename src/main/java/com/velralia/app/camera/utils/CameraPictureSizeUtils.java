package com.velralia.app.camera.utils;

import android.hardware.Camera;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CameraPictureSizeUtils {

    /**
     * Search order: widest first, at least 800 px and no narrower than the preview, ratio within
     * 0.03. Then the same without the 800 px floor. Then any matching ratio, smallest first.
     * Finally the size closest to the preview. With no sizes listed, the current picture size is
     * returned.
     */
    public static Camera.Size getPictureSize(@NonNull final Camera.Parameters parameters,
                                             final Camera.Size previewSize) {
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        if (pictureSizes != null) {
            // Check if there some sizes.
            if (pictureSizes.size() == 0) {
                // No picture size found.
                return parameters.getPictureSize();
            }
        } else {
            // No picture size found.
            return parameters.getPictureSize();
        }

        // Sort camera sizes by with descending.
        CameraSizeUtils.sortCameraSizesByWidthAndHeight(pictureSizes, CameraSizeUtils.SORT_ORDER_ASCENDING);

        // Original size.
        final int pw = previewSize.width;
        final int ph = previewSize.height;

        // Aspect ratio.
        final double r = pw / (double) ph;

        // Example: a 1280x720 preview has a ratio of about 1.778, so a 1920x1080 picture matches
        // and 1600x1200 (1.333) does not.
        final double epsilon = CameraSizeUtils.ASPECT_COMPARSION_TOLERANCE;
        final int minpw = 800;

        // Get a picture size (descending).
        for (Camera.Size pictureSize : pictureSizes) {
            final int pictureWidth = pictureSize.width;
            final int pictureHeight = pictureSize.height;

            // Minimum 800 pixel.
            if (pictureWidth < minpw) {
                continue;
            }

            // We want a picture size that match the requested size.
            if (pictureWidth < pw) {
                continue;
            }

            // Same aspect ratio?
            final double rp = pictureWidth / (double) pictureHeight;
            if (CameraSizeUtils.isEqualWithTolerance(r, rp, epsilon)) {
                return pictureSize;
            }
        }

        for (Camera.Size pictureSize : pictureSizes) {
            final int pictureWidth = pictureSize.width;
            final int pictureHeight = pictureSize.height;

            // We want a picture size that match the requested size.
            if (pictureWidth < pw) {
                continue;
            }

            // Same aspect ratio?
            final double rp = pictureWidth / (double) pictureHeight;
            if (CameraSizeUtils.isEqualWithTolerance(r, rp, epsilon)) {
                return pictureSize;
            }
        }

        // Sort camera sizes by with ascending.
        CameraSizeUtils.sortCameraSizesByWidthAndHeight(pictureSizes, CameraSizeUtils.SORT_ORDER_DESCENDING);

        // Get a picture size (ascending).
        for (Camera.Size pictureSize : pictureSizes) {
            final int pictureWidth = pictureSize.width;
            final int pictureHeight = pictureSize.height;

            // Best ratio.
            final double rp = pictureWidth / (double) pictureHeight;
            if (CameraSizeUtils.isEqualWithTolerance(r, rp, epsilon)) {
                return pictureSize;
            }
        }

        SortedMap<Double, Camera.Size> map = new TreeMap<>();

        // Rank sizes by how far they are from the requested size.
        for (Camera.Size size : pictureSizes) {
            final double r1 = pw / (double) size.width;
            final double r2 = ph / (double) size.height;

            // Use the larger of the two ratios.
            if (r1 > r2) {
                map.put(Math.abs(1d - r1), size);
            } else {
                map.put(Math.abs(1d - r2), size);
            }
        }

        // The list is non-empty here, so firstKey cannot throw. Sizes with equal distance
        // overwrite each other, so the later one in ascending order wins.
        return map.get(map.firstKey());
    }

}
