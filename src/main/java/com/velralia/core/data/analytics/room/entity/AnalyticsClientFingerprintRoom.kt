/*
 * Room entity for the client fingerprint table. Each row is keyed by its string id and holds
 * platform, device, app and locale details, a few optional external ids, and an is_active flag
 * that the fingerprint DAO uses to mark the current row.
 */
package com.velralia.core.data.analytics.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room stores the Boolean is_active as 0 or 1, which matches the literals in the DAO's update and
 * select queries. The index on it serves the active-id lookup.
 */
@Entity(tableName = "analytics_client_fingerprint")
data class AnalyticsClientFingerprintRoom(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "is_active", index = true)
    val isActive: Boolean,
    @ColumnInfo(name = "platform")
    val platform: String,
    @ColumnInfo(name = "device_family")
    val deviceFamily: String,
    @ColumnInfo(name = "screen_size")
    val screenSize: String,
    @ColumnInfo(name = "os_version")
    val osVersion: String,
    @ColumnInfo(name = "app_version")
    val appVersion: String,
    @ColumnInfo(name = "amplitude_user_id")
    val amplitudeUserId: String?,
    @ColumnInfo(name = "amplitude_device_id")
    val amplitudeDeviceId: String?,
    @ColumnInfo(name = "locale_languages")
    val localeLanguages: String,
    @ColumnInfo(name = "app_language")
    val appLanguage: String,
    @ColumnInfo(name = "keyboard_languages")
    val keyboardLanguages: String,
    @ColumnInfo(name = "onesignal_id")
    val onesignalId: String?
)
