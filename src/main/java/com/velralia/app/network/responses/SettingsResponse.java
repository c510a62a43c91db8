/*
 * Settings document that holds only the "android" block; the "ios" key is skipped. It does not
 * extend MirrorResponse, so it has no ok flag or error code.
 */
package com.velralia.app.network.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties("ios")
public class SettingsResponse {

    @JsonProperty("android")
    private AndroidSettings androidSettings;

    public AndroidSettings getAndroidSettings() {
        return androidSettings;
    }

    /**
     * The three listed keys are ignored; both probabilities are primitive floats, so each stays 0
     * when its key is absent.
     */
    @JsonIgnoreProperties({"show_constructor_before_stickers", "test_share_me_banner", "test_gdpr"})
    public static class AndroidSettings {

        @JsonProperty("test_banners_above_stickers")
        private float testBannersAboveStickersProbability;

        @JsonProperty("test_gif")
        private float testGifProbability;

        public float getTestGifProbability() {
            return testGifProbability;
        }

        public float getTestBannersAboveStickersProbability() {
            return testBannersAboveStickersProbability;
        }
    }
}
