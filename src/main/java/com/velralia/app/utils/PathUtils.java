/*
 * Builds the app's storage locations under Android's cache and files directories, and writes
 * decoded images into them. getCacheDir and getFilesDir pick a root and prefer external storage
 * when it is writable. getBasePathWithPrefix then appends a sub-path and creates any missing
 * directories. getFaceImage writes Base64 data to a prototype image path and reads it back as a
 * Bitmap.
 */
package com.velralia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.velralia.app.data.LocalizedEmoji;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides paths to different directories.
 */
public class PathUtils {

    private static final String DATA_CACHE_PREFIX = "/data/v1";

    private static final String STICKER_CACHE_PREFIX = "/image/emoji";

    private static final String SHARE_PREFIX = "/image/share";

    /**
     * Constructor paths nest under the data prefix, so prototype images resolve to
     * /data/v1/emoji_constructor/image/prototype.
     */
    private static final String PATH_EMOJI_CONSTRUCTOR = DATA_CACHE_PREFIX + "/emoji_constructor";
    private static final String PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_IMAGES = PATH_EMOJI_CONSTRUCTOR + "/image/prototype";
    private static final String PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_PHOTOS = PATH_EMOJI_CONSTRUCTOR + "/image/photo";

    /**
     * Returns the external cache directory when it exists and is writable, otherwise the internal
     * cache directory, or null if neither exists; the chosen directory is created if it is
     * missing.
     */
    public static File getCacheDir(Context context) {
        // API 9+ to dump files in /sdcard/Android/data/your.package/cache dir.
        // If there is no /sdcard, dump files into /data/data/your.package/cache dir.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.canWrite()) {
            externalCacheDir.mkdirs();
            return externalCacheDir;
        } else {
            File cacheDir = context.getCacheDir();

            if (cacheDir != null) {
                cacheDir.mkdirs();
                return cacheDir;
            }

            return null;
        }
    }

    /**
     * On emulated external storage the internal files directory is returned directly; otherwise
     * the external files directory is used when present and writable, with the internal one as
     * fallback.
     */
    public static File getFilesDir(Context context) {
        if(Environment.isExternalStorageEmulated()) {
            // Store to /data/data/com.packagename
            return context.getFilesDir();
        } else {
            // Store to /sdcard/Android/data/com.packagename
            File externalFilesDir = context.getExternalFilesDir(null);

            if (externalFilesDir != null && externalFilesDir.canWrite()) {
                externalFilesDir.mkdirs();
                return externalFilesDir;
            } else {
                // If there is no /sdcard, dump files into /data/data/your.package/files dir.
                return context.getFilesDir();
            }
        }
    }

    /**
     * The mkdirs result is ignored, so the File is returned whether the directory already existed,
     * was just created, or could not be made.
     */
    private static File getBasePathWithPrefix(File dir, String prefix) {
        File basePath = new File(dir, prefix);
        basePath.mkdirs();

        return basePath;
    }

    /**
     * Uses the internal files directory, not the root chosen by getFilesDir, giving
     * <filesDir>/data/v1/image/emoji.
     */
    public static File getBaseStickerImagePath(Context context) {
        File baseCacheDir = context.getFilesDir();

        if (baseCacheDir != null) {
            return getBasePathWithPrefix(baseCacheDir, DATA_CACHE_PREFIX + STICKER_CACHE_PREFIX);
        } else {
            return null;
        }
    }

    /**
     * Resolves to <cacheDir>/data/v1/image/share, or null when getCacheDir finds no cache
     * directory.
     */
    public static File getShareDir(Context context) {
        File baseCacheDir = getCacheDir(context);

        if (baseCacheDir != null) {
            return getBasePathWithPrefix(baseCacheDir, DATA_CACHE_PREFIX + SHARE_PREFIX);
        } else {
            return null;
        }
    }

    private static final String EMOJI_STYLE_ICON_PREFIX = "/image/emojistyle";

    /**
     * Only builds a path and does not create the file; localizedEmoji must be non-null because its
     * sticker is read first.
     */
    public static File getCachedFilledStickerPath(Context context, LocalizedEmoji localizedEmoji, int format) {
        File shareDir = PathUtils.getShareDir(context);

        String extension;

        // Animated stickers always get gif, whatever format is passed.
        if (localizedEmoji.getSticker().isAnimated()) {
            extension = "gif";
        } else {
            // Format 1 gives png, 2 gives jpg and 3 gives gif; any other value falls back to tmp,
            // so a still sticker with format 7 yields a .tmp name.
            switch (format) {
                case 1:
                    extension = "png";
                    break;
                case 2:
                    extension = "jpg";
                    break;
                case 3:
                    extension = "gif";
                    break;
                default:
                    extension = "tmp";
                    break;
            }
        }

        if (shareDir != null) {
            return new File(shareDir, localizedEmoji.getStickerFilledFileName(extension));
        } else {
            return null;
        }
    }

    private static File getBaseDataPath(Context context) {
        File dir = context.getFilesDir();

        if (dir != null) {
            return getBasePathWithPrefix(dir, DATA_CACHE_PREFIX);
        } else {
            return null;
        }
    }

    /**
     * For name "smile" this resolves to
     * <filesDir>/data/v1/emoji_constructor/image/prototype/smile.png on internal storage.
     */
    public static File getPrototypeImagePath(Context context, String name) {
        File baseDir = getBasePathWithPrefix(context.getFilesDir(), PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_IMAGES);
        return new File(baseDir, String.format("%s.png", name));
    }

    /**
     * Unlike prototype images, photos use the root picked by getFilesDir, which may be external
     * storage.
     */
    public static File getPrototypePhotosDir(Context context) {
        File filesDir = getFilesDir(context);

        return getBasePathWithPrefix(filesDir, PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_PHOTOS);
    }

    public static File getPrototypePhotoPath(Context context, String name) {
        return new File(getPrototypePhotosDir(context), String.format("%s.jpg", name));
    }

    /**
     * Overwrites the prototype image file for name with the decoded bytes, then decodes that file;
     * write errors are only logged, and BitmapFactory returns null if the file cannot be decoded.
     */
    public static Bitmap getFaceImage(Context context, String name, String base64) {
        File faceImagePath = PathUtils.getPrototypeImagePath(context, name);

        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(faceImagePath);
            fos.write(decodedString);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return BitmapFactory.decodeFile(faceImagePath.getAbsolutePath());
    }
}
