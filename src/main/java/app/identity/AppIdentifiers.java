/*
 * Declares the app_set_id Play services Feature at version 1, plus a one-element array holding it.
 */
package app.identity;

import com.google.android.gms.common.Feature;

public abstract class AppIdentifiers {
    public static final Feature appSetIdKey = new Feature("app_set_id", 1L);
    public static final Feature[] keys = {appSetIdKey};
}
