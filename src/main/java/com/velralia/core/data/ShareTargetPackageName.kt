/*
 * Lists share destinations, each with the package-name string it stands for.
 */
package com.velralia.core.data

/**
 * The ordinal follows declaration order, so inserting or reordering entries changes ordinal().
 */
enum class ShareTargetPackageName(
    val packageName: String
) {
    MEDIA_STORE("com.velralia.app.mediastore"),
    KAKAO_TALK("com.kakao.talk"),
    VIBER("com.viber.voip"),
    INSTAGRAM_STORIES("com.instagram.story"),
    FACEBOOK_MESSENGER("com.facebook.orca"),
    FACEBOOK("com.facebook.katana"),
    INSTAGRAM("com.instagram.android"),
    TELEGRAM_BOT("com.telegram.bot"),
    TELEGRAM("org.telegram.messenger"),
    TELEGRAM_X("org.thunderdog.challegram"),
    WHATSAPP("com.whatsapp"),
    WHATSAPP_FOR_BUSINESS("com.whatsapp.w4b"),
    WHATSAPP_PROFILE("com.whatsapp.profile"),
    WHATSAPP_FOR_BUSINESS_PROFILE("com.whatsapp.w4b.profile"),
    SLACK("com.Slack"),
    CONTACT_PHOTO("com.android.contacts");
}
