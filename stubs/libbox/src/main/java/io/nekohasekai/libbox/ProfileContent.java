// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A profile as shared in a file. {@link #encode()} writes it in this stand-in's own format: the
 * bytes "LBPC", a format version byte (1), then gzip-compressed fields in a fixed order (strings
 * as a 4-byte length and UTF-8 bytes). {@link Libbox#decodeProfileContent} reads it back.
 */
public final class ProfileContent {
    private static final byte[] MAGIC = {(byte) 0x4c, (byte) 0x42, (byte) 0x50, (byte) 0x43};
    private static final int VERSION = 1;
    private static final int MAX_STRING = 64 * 1024 * 1024;

    private String name = "";
    private int type;
    private String config = "";
    private String remotePath = "";
    private boolean autoUpdate;
    private int autoUpdateInterval;
    private long lastUpdated;

    public ProfileContent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 0 local, 2 remote; the app turns down 1. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /** In minutes. */
    public int getAutoUpdateInterval() {
        return autoUpdateInterval;
    }

    public void setAutoUpdateInterval(int autoUpdateInterval) {
        this.autoUpdateInterval = autoUpdateInterval;
    }

    /** In Unix milliseconds. */
    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public byte[] encode() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(MAGIC);
            bytes.write(VERSION);
            try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
                writeString(out, name);
                out.writeInt(type);
                writeString(out, config);
                writeString(out, remotePath);
                out.writeBoolean(autoUpdate);
                out.writeInt(autoUpdateInterval);
                out.writeLong(lastUpdated);
            }
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static ProfileContent decode(byte[] data) throws Exception {
        if (data == null || data.length < MAGIC.length + 1) {
            throw new Exception("decode profile content: data too short");
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (data[i] != MAGIC[i]) {
                throw new Exception("decode profile content: not a profile file");
            }
        }
        int version = data[MAGIC.length] & 0xff;
        if (version != VERSION) {
            throw new Exception("decode profile content: unknown version " + version);
        }
        ProfileContent content = new ProfileContent();
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(
                new ByteArrayInputStream(data, MAGIC.length + 1, data.length - MAGIC.length - 1)))) {
            content.name = readString(in);
            content.type = in.readInt();
            content.config = readString(in);
            content.remotePath = readString(in);
            content.autoUpdate = in.readBoolean();
            content.autoUpdateInterval = in.readInt();
            content.lastUpdated = in.readLong();
            if (in.read() != -1) {
                throw new Exception("decode profile content: trailing data");
            }
        } catch (EOFException e) {
            throw new Exception("decode profile content: data truncated", e);
        } catch (IOException e) {
            throw new Exception("decode profile content: " + e.getMessage(), e);
        }
        return content;
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInputStream in) throws Exception {
        int length = in.readInt();
        if (length < 0 || length > MAX_STRING) {
            throw new Exception("decode profile content: bad string length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
