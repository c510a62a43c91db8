/*
 * Immutable response built by Jackson through its annotated constructors: the "sets" object
 * becomes a map from each key to a DynRecord, which holds the "dyn" string.
 */
package com.velralia.app.network.responses;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public final class DynamicDataResponse extends MirrorResponse {

    @NonNull
    public final Map<String,DynRecord> records;

    @SuppressWarnings("WeakerAccess")
    @JsonCreator
    DynamicDataResponse(
            @JsonProperty("sets") @NonNull Map<String,DynRecord> records
    ) {
        // The map is stored as passed in; Jackson passes null if "sets" is missing, despite the
        // @NonNull mark.
        this.records = records;
    }

    static public final class DynRecord {

        @NonNull
        public final String dyn;

        @SuppressWarnings("WeakerAccess")
        @JsonCreator
        DynRecord(
                @JsonProperty("dyn") @NonNull String dyn
        ) {
            this.dyn = dyn;
        }
    }
}
