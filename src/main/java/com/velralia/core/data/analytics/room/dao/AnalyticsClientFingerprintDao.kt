/*
 * Stores client fingerprints, of which the shown DAO keeps exactly one active after each switch,
 * and reads back the active id.
 */
package com.velralia.core.data.analytics.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom

@Dao
abstract class AnalyticsClientFingerprintDao {

    /**
     * Running deactivate, insert and activate in one transaction means no other connection sees a
     * state where every row is inactive.
     */
    @Transaction
    open fun insertAndActivateFingerprint(fingerprint: AnalyticsClientFingerprintRoom) {
        deactivateFingerprints()

        // With IGNORE, a fingerprint whose id already exists keeps its stored columns, and the
        // next step just reactivates it.
        insertFingerprint(fingerprint)

        activateFingerprint(fingerprint.id)
    }

    @Query("SELECT * FROM analytics_client_fingerprint")
    abstract fun selectFingerprints(): List<AnalyticsClientFingerprintRoom>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertFingerprint(fingerprint: AnalyticsClientFingerprintRoom)

    @Query("UPDATE analytics_client_fingerprint SET is_active = 1 WHERE id = :fingerprintId")
    abstract fun activateFingerprint(fingerprintId: String)

    @Query("UPDATE analytics_client_fingerprint SET is_active = 0")
    abstract fun deactivateFingerprints()

    /**
     * Returns null when no row is active, for example before the first
     * insertAndActivateFingerprint.
     */
    @Query("SELECT id FROM analytics_client_fingerprint WHERE is_active = 1")
    abstract fun selectActiveFingerprintId(): String?
}
