/*
 * Google Play services Feature constants for client telemetry and module install, each also
 * wrapped in a one-element array.
 */
package app.serviceproxy;

import com.google.android.gms.common.Feature;

public abstract class FeatureConstants
{
    public static final Feature CLIENT_TELEMETRY_FEATURE;
    public static final Feature[] CLIENT_TELEMETRY_FEATURES;
    public static final Feature MODULE_INSTALL_FEATURE;
    public static final Feature[] MODULE_INSTALL_FEATURES;

    static {
        Feature clientTelemetryFeature;
        CLIENT_TELEMETRY_FEATURE = (clientTelemetryFeature = new Feature("CLIENT_TELEMETRY", 1L));
        // The array holds the same Feature instance as the single constant, so both refer to one
        // object.
        CLIENT_TELEMETRY_FEATURES = new Feature[] { clientTelemetryFeature };
        final Feature moduleInstallFeature = new Feature("moduleinstall", 7L);
        MODULE_INSTALL_FEATURE = moduleInstallFeature;
        MODULE_INSTALL_FEATURES = new Feature[] { moduleInstallFeature };
    }
}
