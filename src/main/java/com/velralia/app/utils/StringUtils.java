/*
 * Orders strings while tolerating nulls: identical references, including two nulls, compare equal;
 * a lone null sorts first or last depending on nullIsLess; every other pair uses String.compareTo.
 */
package com.velralia.app.utils;

import android.support.annotation.Nullable;

public class StringUtils {
    public static int compare(@Nullable String str1, @Nullable String str2) {
        return compare(str1, str2, true);
    }

    public static int compare(@Nullable String str1, @Nullable String str2, boolean nullIsLess) {
        if (str1 == str2) {
            return 0;
        } else if (str1 == null) {
            return nullIsLess ? -1 : 1;
        } else if (str2 == null) {
            return nullIsLess ? 1 : -1;
        }

        return str1.compareTo(str2);
    }
}
