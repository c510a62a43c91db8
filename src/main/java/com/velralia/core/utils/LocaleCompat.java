/*
 * Converts between Locales and language tags and builds ordered fallback lists. The static
 * initializer chooses one implementation per process from the SDK level. From API 21 the
 * platform's BCP 47 methods and Locale.Builder are used; below that, tags are reduced to a
 * language-country form. The public static methods delegate to the chosen instance, and the
 * varargs getFallbacks merges the lists for several locales without duplicates.
 */
package com.velralia.core.utils;

import android.annotation.TargetApi;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

public class LocaleCompat {

    /**
     * Set once in the static block, before any public method can run.
     */
    private static Compat COMPAT;

    @VisibleForTesting
    interface Compat {
        @NonNull
        Locale forLanguageTag(@NonNull String languageTag);

        @NonNull
        String toLanguageTag(@NonNull Locale locale);

        @NonNull
        Locale[] getFallbacks(@NonNull Locale baseLocale);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @TargetApi(21)
    static final class LollipopCompat extends FroyoCompat {

        @Override
        @NonNull
        public Locale forLanguageTag(@NonNull String languageTag) {
            return Locale.forLanguageTag(languageTag);
        }

        @Override
        @NonNull
        public String toLanguageTag(@NonNull Locale locale) {
            return locale.toLanguageTag();
        }

        @NonNull
        @Override
        public Locale[] getFallbacks(@NonNull Locale baseLocale) {
            // LinkedHashSet keeps insertion order and drops duplicates, so a step that removes
            // nothing adds no entry.
            final LinkedHashSet<Locale> results = new LinkedHashSet<>();
            results.add(baseLocale);
            final Locale.Builder builder = new Locale.Builder();
            // The builder changes accumulate, so each later build strips one more part. For
            // zh-Hant-TW the result is zh-Hant-TW, zh-TW, zh; dropping the empty variant yields a
            // duplicate, which is skipped.
            builder.setLocale(baseLocale).clearExtensions();
            results.add(builder.setVariant(null).build());
            results.add(builder.setScript(null).build());
            results.add(builder.setRegion(null).build());
            return results.toArray(new Locale[results.size()]);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static class FroyoCompat implements Compat {

        @Override
        @NonNull
        public Locale forLanguageTag(@NonNull String languageTag) {
            // Only the first two hyphen-separated parts are used, as language and country; any
            // later parts are dropped.
            final String[] parts = languageTag.split("-");
            String lang = parts[0] != null ? parts[0] : "";
            String country = parts.length > 1 && parts[1] != null ? parts[1] : "";
            return new Locale(lang, country);
        }

        @Override
        @NonNull
        public String toLanguageTag(@NonNull Locale locale) {
            StringBuilder languageTag = new StringBuilder(5);
            // Locale.US makes the case conversion independent of the device's default locale; the
            // initial capacity of 5 fits a tag such as en-US.
            languageTag.append(locale.getLanguage().toLowerCase(Locale.US));
            String country = locale.getCountry();
            if (country != null && country.length() > 0) {
                languageTag.append('-').append(country.toUpperCase(Locale.US));
            }
            return languageTag.toString();
        }

        @NonNull
        @Override
        public Locale[] getFallbacks(@NonNull Locale baseLocale) {
            final LinkedHashSet<Locale> results = new LinkedHashSet<>();
            results.add(baseLocale);
            String languageTag = toLanguageTag(baseLocale);
            // Cuts at each last hyphen in turn, so en-US gives en-US and then en.
            int lastHyphen = languageTag.lastIndexOf('-');
            while (lastHyphen >= 0) {
                languageTag = languageTag.substring(0, lastHyphen);
                results.add(forLanguageTag(languageTag));
                lastHyphen = languageTag.lastIndexOf('-');
            }
            return results.toArray(new Locale[results.size()]);
        }
    }

    static {
        if (Build.VERSION.SDK_INT < 21) {
            COMPAT = new FroyoCompat();
        } else {
            COMPAT = new LollipopCompat();
        }
    }

    @NonNull
    public static Locale forLanguageTag(@NonNull String languageTag) {
        return COMPAT.forLanguageTag(languageTag);
    }

    @NonNull
    public static String toLanguageTag(@NonNull Locale locale) {
        return COMPAT.toLanguageTag(locale);
    }

    @NonNull
    public static Locale[] getFallbacks(@NonNull Locale baseLocale) {
        return COMPAT.getFallbacks(baseLocale);
    }

    /**
     * For a single argument Java picks the one-Locale overload, so this version runs for zero or
     * several locales. For en-US and en-GB it gives en-US, en, en-GB.
     */
    @NonNull
    public static Locale[] getFallbacks(@NonNull Locale... preferredLocales) {
        final LinkedHashSet<Locale> results = new LinkedHashSet<>();
        for (Locale preferredLocale : preferredLocales) {
            Collections.addAll(results, getFallbacks(preferredLocale));
        }

        return results.toArray(new Locale[results.size()]);
    }

}
