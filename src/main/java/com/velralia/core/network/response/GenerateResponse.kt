/*
 * Decodes a server reply that maps style keys to face records, and turns it into GeneratedFaces
 * keyed by FaceStyle. createGeneratedFaces keeps only the FaceStyle entries whose value string
 * appears among the reply's keys, then builds one FaceWithStyleData from each matching
 * FaceInternal. Reply keys that match no FaceStyle are dropped.
 */
package com.velralia.core.network.response

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.GeneratedFaces
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When a field is absent, decoding falls back to an empty map and false, so an empty reply
 * produces no faces.
 */
@Serializable
data class GenerateResponse(
        @SerialName("faces")
        val facesInternal: Map<String, FaceInternal> = emptyMap(),
        @SerialName("editable")
        val editable: Boolean = false
) : MirrorResponse() {

    fun createGeneratedFaces(): GeneratedFaces {
        return GeneratedFaces(
                faces = FaceStyle.values()
                        .filter { facesInternal.keys.contains(it.value) }
                        .associateWith {
                            // getValue cannot throw here because the filter already confirmed that
                            // the key exists; every face built shares the reply-level editable
                            // flag.
                            val value = facesInternal.getValue(it.value)
                            FaceWithStyleData(
                                    value.id,
                                    value.iconUrl,
                                    value.version,
                                    null,
                                    0,
                                    it,
                                    false,
                                    false,
                                    editable
                            )
                        }
        )
    }

    @Serializable
    data class FaceInternal(
            @SerialName("face_id")
            val id: String,
            @SerialName("face_version")
            val version: String,
            @SerialName("icon_url")
            val iconUrl: String
    )
}
