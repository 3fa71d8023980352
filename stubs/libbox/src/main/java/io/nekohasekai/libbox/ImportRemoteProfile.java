// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** A remote profile named by an import link; see {@link Libbox#parseRemoteProfileImportLink}. */
public final class ImportRemoteProfile {
    private final String name;
    private final String url;
    private final String host;

    ImportRemoteProfile(String name, String url, String host) {
        this.name = name;
        this.url = url;
        this.host = host;
    }

    public String getName() {
        return name;
    }

    public String getURL() {
        return url;
    }

    /** The host of the profile URL. */
    public String getHost() {
        return host;
    }
}
