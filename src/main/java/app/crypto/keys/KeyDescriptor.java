/*
 * Immutable description of one Tink key, made of its KeyStatus, numeric id, type string and prefix
 * string, with value equality and hashing over all four fields.
 */
package app.crypto.keys;

import com.google.crypto.tink.KeyStatus;

import java.util.Objects;

public final class KeyDescriptor {
    public final KeyStatus status;
    public final int keyId;
    public final String keyType;
    public final String keyPrefix;

    public KeyDescriptor(KeyStatus keyStatus, int keyId, String keyType, String keyPrefix) {
        this.status = keyStatus;
        this.keyId = keyId;
        this.keyType = keyType;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof KeyDescriptor)) {
            return false;
        }
        KeyDescriptor keyDescriptor = (KeyDescriptor) object;
        // Status is compared with ==, so descriptors match only when they hold the same KeyStatus
        // instance; keyType and keyPrefix must be non-null here or equals throws
        // NullPointerException.
        return status == keyDescriptor.status && keyId == keyDescriptor.keyId && keyType.equals(keyDescriptor.keyType) && keyPrefix.equals(keyDescriptor.keyPrefix);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, with keyId boxed, so equal descriptors
        // share a hash.
        return Objects.hash(status, Integer.valueOf(keyId), keyType, keyPrefix);
    }

    @Override
    public final String toString() {
        return "(status=" + status + ", keyId=" + keyId + ", keyType='" + keyType + "', keyPrefix='" + keyPrefix + "')";
    }
}
