package app.identity;

import app.livechat.push.NamedKey;

public abstract class AppIdentifiers {
    public static final NamedKey appSetIdKey = new NamedKey("app_set_id", 1L);
    /**
     * Lists the keys declared in this class, currently only appSetIdKey.
     */
    public static final NamedKey[] keys = {appSetIdKey};
}
