/*
 * Holds immutable options naming a local model source, a remote model source or both, built
 * through the nested Builder, which refuses to build when neither name is set. Built instances
 * always carry false for the enabled flag, so isEnabled returns false for them. Equality compares
 * both names and the flag.
 */
package com.google.firebase.ml.custom;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public final class FirebaseModelOptions {
    private final boolean enabled;
    private final String localModelName;
    private final String remoteModelName;

    public static class Builder {
        private boolean enabled = false;
        private String localModelName;
        private String remoteModelName;

        public FirebaseModelOptions build() {
            // The check fails only when both names are null; setting just a local name, for
            // example, is enough to pass.
            boolean hasSource = (this.localModelName == null && this.remoteModelName == null) ? false : true;
            Preconditions.checkArgument(hasSource, "At least one model source should be not null");
            return new FirebaseModelOptions(this.localModelName, this.remoteModelName, false);
        }

        public Builder setLocalModelName(String localModelName2) {
            // Null is rejected, so a name once set on this builder cannot be cleared back to null.
            Preconditions.checkNotNull(localModelName2);
            this.localModelName = localModelName2;
            return this;
        }

        public Builder setRemoteModelName(String remoteModelName2) {
            Preconditions.checkNotNull(remoteModelName2);
            this.remoteModelName = remoteModelName2;
            return this;
        }
    }

    private FirebaseModelOptions(String localModelName2, String remoteModelName2, boolean enabled2) {
        this.remoteModelName = remoteModelName2;
        this.localModelName = localModelName2;
        this.enabled = enabled2;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof FirebaseModelOptions)) {
            return false;
        }
        FirebaseModelOptions other = (FirebaseModelOptions) o;
        return Objects.equal(this.localModelName, other.localModelName) && Objects.equal(this.remoteModelName, other.remoteModelName) && Objects.equal(Boolean.valueOf(this.enabled), Boolean.valueOf(other.enabled));
    }

    @Override
    public final int hashCode() {
        // The hash omits the flag, which still agrees with equals because equal instances have
        // equal names.
        return Objects.hashCode(this.localModelName, this.remoteModelName);
    }

    final String getLocalModelName() {
        return this.localModelName;
    }

    final String getRemoteModelName() {
        return this.remoteModelName;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
