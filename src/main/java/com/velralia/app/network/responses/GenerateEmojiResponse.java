/*
 * Result of an emoji generation request, decoded by Jackson. Besides the common status fields it
 * holds the first avatar of the "avatars" array, eye and nose coordinates of the source face, a
 * face id, an icon URL and an expected processing time. The class-level annotation makes Jackson
 * skip the "emoji" key. Avatar is Parcelable, so it can be written to and read back from a Parcel;
 * OriginalFace is a plain holder of six floats.
 */
package com.velralia.app.network.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties("emoji")
public class GenerateEmojiResponse extends MirrorResponse {

    private Avatar avatar;

    @JsonProperty("original_face")
    private OriginalFace originalFace;

    @JsonProperty("face_id")
    private String faceId;

    /**
     * Declared as Object, so Jackson fills it with whatever structure the JSON has, such as maps,
     * lists or scalars.
     */
    @JsonProperty("burst_emojis")
    private Object burstEmojis;

    @JsonProperty("icon_url")
    private String iconUrl;

    /**
     * A primitive, so it stays 0 when the key is absent.
     */
    @JsonProperty("expected_processing_seconds")
    private int expectedProcessingSeconds;

    public Avatar getAvatar() {
        return avatar;
    }

    @JsonProperty("avatars")
    public void setAvatar(Avatar[] avatars) {
        // Only the first avatar is kept. An empty array throws ArrayIndexOutOfBoundsException
        // while decoding, and a null array throws NullPointerException.
        avatar = avatars[0];
    }

    public OriginalFace getOriginalFace() {
        return originalFace;
    }

    public String getFaceId() {
        return faceId;
    }

    public Object getBurstEmojis() {
        return burstEmojis;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setExpectedProcessingSeconds(int expectedProcessingSeconds) {
        this.expectedProcessingSeconds = expectedProcessingSeconds;
    }

    public int getExpectedProcessingSeconds() {
        return expectedProcessingSeconds;
    }

    /**
     * One generated sticker: an id read from sticker_id, an emoji id, an emotion and base64 image
     * data.
     */
    public static class Avatar implements Parcelable {

        @JsonProperty("sticker_id")
        private String id;

        private String emotion;

        @JsonProperty("emoji_id")
        private String emojiId;

        private String base64;

        /**
         * The no-argument constructor lets Jackson create an instance before it fills the
         * annotated fields.
         */
        public Avatar() {

        }

        public String getId() {
            return id;
        }

        public String getBase64() {
            return base64;
        }

        public String getEmotion() {
            return emotion;
        }

        public String getEmojiId() {
            return emojiId;
        }

        /**
         * Must read fields in the same order writeToParcel writes them: id, emojiId, base64, emotion.
         */
        protected Avatar(Parcel in) {
            id = in.readString();
            emojiId = in.readString();
            base64 = in.readString();
            emotion = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so absent fields come back as null after a round trip.
            dest.writeString(id);
            dest.writeString(emojiId);
            dest.writeString(base64);
            dest.writeString(emotion);
        }

        @Override
        public int describeContents() {
            // 0 means the written contents hold no file descriptors.
            return 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild Avatars; createFromParcel calls the
         * Parcel constructor.
         */
        public static final Parcelable.Creator<Avatar> CREATOR = new Parcelable.Creator<Avatar>() {

            @Override
            public Avatar createFromParcel(Parcel in) {
                return new Avatar(in);
            }

            @Override
            public Avatar[] newArray(int size) {
                return new Avatar[size];
            }
        };
    }

    /**
     * Eye and nose positions of the source face; an absent key leaves 0.0, which can't be told
     * apart from a real zero.
     */
    public static class OriginalFace {

        @JsonProperty("eye_left_x")
        private float eyeLeftX;

        @JsonProperty("eye_left_y")
        private float eyeLeftY;

        @JsonProperty("eye_right_x")
        private float eyeRightX;

        @JsonProperty("eye_right_y")
        private float eyeRightY;

        @JsonProperty("nose_x")
        private float noseX;

        @JsonProperty("nose_y")
        private float noseY;

        public float getEyeLeftX() {
            return eyeLeftX;
        }

        public float getEyeLeftY() {
            return eyeLeftY;
        }

        public float getEyeRightX() {
            return eyeRightX;
        }

        public float getEyeRightY() {
            return eyeRightY;
        }

        public float getNoseX() {
            return noseX;
        }

        public float getNoseY() {
            return noseY;
        }
    }
}
