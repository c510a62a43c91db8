/*
 * Decodes, orients, downsizes and writes Android bitmaps, some of them through RxJava Singles. The
 * orientation path reads an image twice through a BitmapStreamFactory: first for its bounds only,
 * then for its pixels with a power-of-two sample size. A single Matrix then scales the decoded
 * bitmap so its longest side is 1000 pixels and receives either an EXIF-derived transform or a
 * rotation with an optional mirror. Of the two compress methods, one writes lazily on each
 * subscription and the other writes at once and returns the file or null.
 */
package com.velralia.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BitmapUtils {

    /**
     * Decodes with Base64.DEFAULT; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    public static Bitmap decodeBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Nothing is written until the Single is subscribed, and each subscription rewrites the file.
     * An exception thrown while opening, compressing or closing is delivered as the Single's
     * error.
     */
    public static Single<File> compress(final File file,
                                         final Bitmap bitmap,
                                         final Bitmap.CompressFormat compressFormat,
                                         final int quality) {
        return Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<File> e) throws Exception {
                FileOutputStream out = new FileOutputStream(file);

                // The stream is closed in the finally block, so the file handle is released even
                // when compress throws.
                try {
                    bitmap.compress(compressFormat, quality, out);
                } finally {
                    out.close();
                }

                e.onSuccess(file);
            }
        });
    }

    /**
     * The bitmap as a PNG (share format code 1) under a new name in the share directory, or null
     * when it could not be written.
     */
    public static File compressShareBitmap(Context context, Bitmap bitmap) {
        // A random UUID name gives each call its own file instead of overwriting an earlier share.
        File file = new File(PathUtils.INSTANCE.getShareDir(context), UUID.randomUUID() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns null both when compress reports failure and when opening or closing the
            // stream throws.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns a fresh stream on each call. This is needed because decoding consumes a stream and
     * the orientation path reads the image twice.
     */
    public interface BitmapStreamFactory {
        InputStream createInputStream() throws Exception;
    }

    public static class ByteArrayStreamFactory implements BitmapStreamFactory {

        private final byte[] data;

        public ByteArrayStreamFactory(byte[] data) {
            this.data = data;
        }

        @Override
        public InputStream createInputStream() throws Exception {
            return new ByteArrayInputStream(data);
        }
    }

    public static class ImageUriStreamFactory implements BitmapStreamFactory {

        private final Context context;
        private final Uri imageUri;

        public ImageUriStreamFactory(Context context, Uri imageUri) {
            // The application context is kept so the factory does not hold on to an Activity.
            this.context = context.getApplicationContext();
            this.imageUri = imageUri;
        }

        @Override
        public InputStream createInputStream() throws Exception {
            return context.getContentResolver().openInputStream(imageUri);
        }
    }

    /**
     * For an orientation value not handled in applyExifTransformation, only the output scaling is
     * applied.
     */
    public static Bitmap createOutputBitmapWithExifOrientation(final BitmapStreamFactory streamFactory,
                                                               final int exifOrientation)
            throws Exception {
        return createOutputBitmapWithOrientation(streamFactory, new Function1<Matrix, Unit>() {
            @Override
            public Unit invoke(Matrix matrix) {
                applyExifTransformation(matrix, exifOrientation);
                return null;
            }
        });
    }

    /**
     * The rotation and then the optional left-right mirror are both added after the output scale.
     */
    public static Bitmap createOutputBitmapWithDegreeOrientation(final BitmapStreamFactory streamFactory,
                                                                 final float degrees,
                                                                 final boolean shouldMirror)
            throws Exception {
        return createOutputBitmapWithOrientation(streamFactory, new Function1<Matrix, Unit>() {
            @Override
            public Unit invoke(Matrix matrix) {
                matrix.postRotate(degrees);

                if (shouldMirror) {
                    matrix.postScale(-1, 1);
                }

                return null;
            }
        });

    }

    private static Bitmap createOutputBitmapWithOrientation(final BitmapStreamFactory streamFactory,
                                                            final Function1<Matrix, Unit> callback)
            throws Exception {
        Point inputSize;
        // The first stream is read in bounds-only mode and closed before the second stream is
        // opened.
        try (InputStream boundsStream = streamFactory.createInputStream()) {
            inputSize = getInputImageSize(boundsStream);
        }
        Point outputSize = getOutputImageSize(inputSize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds false, the second decode produces pixels. For a 4000x3000 input,
        // outputSize is 1000x750 and calculateInSampleSize returns 2, so the decode yields about
        // 2000x1500.
        options.inJustDecodeBounds = false;

        // Calculate sub sample size.

        options.inSampleSize =
                calculateInSampleSize(inputSize.x, inputSize.y, outputSize.x, outputSize.y);

        // Decode bitmap with inSampleSize set.
        Bitmap inputBitmap;
        try (InputStream pixelStream = streamFactory.createInputStream()) {
            inputBitmap = BitmapFactory.decodeStream(pixelStream,
                    null,
                    options);
        }

        // Uses the decoded size rather than inputSize, because sampling has already shrunk the
        // image.
        Point bitmapSize = new Point(inputBitmap.getWidth(), inputBitmap.getHeight());

        final Matrix matrix = new Matrix();

        // Must run before the orientation callback. setScale replaces the whole matrix, so running
        // it later would discard the rotation, while the callback's post calls build on the scale.
        // For a 2000x1500 decode this gives a scale of 0.5 on both axes.
        applyOutputScaling(bitmapSize, outputSize, matrix);

        // Apply orientation.
        callback.invoke(matrix);

        // With filter set to true, scaling is smoothed. createBitmap fits the output to the
        // transformed bounds, so a rotation about the origin still gives a fully visible image.
        final Bitmap outputBitmap = Bitmap.createBitmap(
                inputBitmap,
                0,
                0,
                bitmapSize.x,
                bitmapSize.y,
                matrix,
                true);

        // createBitmap can return the same instance when the matrix changes nothing, and recycling
        // it then would destroy the returned bitmap.
        if (inputBitmap != outputBitmap) {
            inputBitmap.recycle();
        }

        return outputBitmap;

    }

    private static Point getInputImageSize(final InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //  Only decode the bounds.
        options.inJustDecodeBounds = true;

        // Load bitmap file.
        BitmapFactory.decodeStream(inputStream, null, options);

        return new Point(options.outWidth, options.outHeight);
    }

    private static Point getOutputImageSize(final Point inputSize) {
        final int MAX_IMAGE_SIZE = 1000;
        final int inputWidth = inputSize.x;
        final int inputHeight = inputSize.y;

        // Scales the longer side to exactly 1000 for any input, so small images are enlarged too:
        // 4000x3000 uses 0.25 and becomes 1000x750, while 500x400 uses 2.0 and becomes 1000x800.
        // The casts truncate fractions.
        float scale = MAX_IMAGE_SIZE / (float) Math.max(inputWidth, inputHeight);

        int outputWidth = (int) (inputWidth * scale);
        int outputHeight = (int) (inputHeight * scale);

        return new Point(outputWidth, outputHeight);
    }

    private static void applyOutputScaling(final Point bitmapSize,
                                           final Point outputSize,
                                           final Matrix matrix) {
        final int inputWidth = bitmapSize.x;
        final int inputHeight = bitmapSize.y;

        final int outputWidth = outputSize.x;
        final int outputHeight = outputSize.y;

        // The matrix stays the identity when the decoded size already equals the target.
        if (inputWidth != outputWidth || inputHeight != outputHeight) {
            float scaleX = outputWidth / (float) inputWidth;
            float scaleY = outputHeight / (float) inputHeight;

            matrix.setScale(scaleX, scaleY);
        }
    }

    private static void applyExifTransformation(final Matrix matrix,
                                                final int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                // Normal.
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                // Undefined.
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // < Left-Right mirror
                matrix.postScale(-1, 1);
                break;
            // Rotating by 180 and then mirroring left-right gives an up-down mirror.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // ^ Up-Down mirror
                matrix.postRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE: // 5
                // Left-Right mirror.
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE: // 7
                // RL mirror
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
        }
    }

    public static int calculateInSampleSize(
            final int width,
            final int height,
            final int reqWidth,
            final int reqHeight) {
        // Traced for 4000, 3000, 1000, 750: the outer test passes and the halves are 2000 and
        // 1500. The first loop pass sees 2000 >= 750 and 1500 >= 1000, so the size becomes 2. The
        // next pass fails on 750 >= 1000, so the result is 2. The result stays 1 when the outer
        // test fails.
        int inSampleSize = 1;

        if (width > reqHeight || height > reqWidth) {

            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfWidth / inSampleSize) >= reqHeight
                    && (halfHeight / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Single<Drawable> createIconDrawableSingle(final Context context, final int drawableRes) {
        final Resources resources = context.getResources();

        // cache() makes the decode run only on the first subscription and replays the same
        // Drawable instance to every later subscriber.
        return Single.create(new SingleOnSubscribe<Drawable>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Drawable> e) throws Exception {
                Bitmap iconBitmap = BitmapFactory.decodeResource(resources, drawableRes);
                Drawable icon = new BitmapDrawable(resources, iconBitmap);
                // A disposed subscriber is given nothing; the cached Single still completes only
                // if another subscriber is active.
                if (!e.isDisposed()) {
                    e.onSuccess(icon);
                }
            }
        }).cache();
    }

}
