/*
 * Converts a KeysetInput into a Keyset message. The primary key id is copied first. Each input key
 * then becomes a KeysetKey carrying its key data's type URL, status, output prefix and key id, and
 * is appended in input order. Both messages are built through v_2 builders: every setter on the
 * builder's b field follows a call to f(), and b() returns the finished message.
 */
package app.crypto.keyset;

import app.crypto.keyset.proto.KeyInput;
import app.crypto.keyset.proto.KeyStatus;
import app.crypto.keyset.proto.KeysetInput;
import app.crypto.keyset.proto.KeysetKey;
import app.crypto.keyset.proto.Keyset;
import app.crypto.keyset.proto.OutputPrefix;

import com.google.crypto.tink.shaded.protobuf.v_2;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 密钥集转换器
 */
public abstract
class KeysetConverter {
    public static final int formatVersion = 0;

    static {
        Charset.forName("UTF-8");
    }

    public static Keyset toKeyset(final KeysetInput keysetInput) {
        final v_2 ks = Keyset.newBuilder();
        int primaryKeyId = keysetInput.getPrimaryKeyId();
        ks.f();
        Keyset.setPrimaryKeyId((Keyset) ks.b, primaryKeyId);

        // Only the type URL is taken from each key's data. An empty key list gives a keyset
        // holding just the primary key id.
        for (KeyInput k : (List<KeyInput>) keysetInput.getKeyList()) {
            v_2 kb = KeysetKey.newBuilder();
            String typeUrl = k.getKeyData().getTypeUrl();
            kb.f();
            KeysetKey.setTypeUrl((KeysetKey) kb.b, typeUrl);
            KeyStatus status = k.getStatus();
            kb.f();
            KeysetKey.setStatus((KeysetKey) kb.b, status);
            OutputPrefix outputPrefix = k.getOutputPrefix();
            kb.f();
            KeysetKey.setOutputPrefix((KeysetKey) kb.b, outputPrefix);
            int keyId = k.getKeyId();
            kb.f();
            KeysetKey.setKeyId((KeysetKey) kb.b, keyId);
            KeysetKey key = (KeysetKey) kb.b();
            ks.f();
            Keyset.addKey((Keyset) ks.b, key);
        }
        return (Keyset) ks.b();
    }
}
