/*
 * Builds a table that turns a ServiceStatus ordinal into a switch case number equal to the ordinal
 * plus one, for ordinals 0 to 3; any later ordinal keeps 0. Example: ordinal 2 maps to case 3.
 */
package app.connect;

import app.service.ServiceStatus;

public abstract class ServiceStatusCases {
    // Case numbers for switches over ServiceStatus, indexed by ordinal.
    public static final int[] $SwitchMap$app$service$ServiceStatus;

    static {
        // Sized from values(), so every ordinal is a valid index; slots not written below stay 0.
        int[] cases = new int[ServiceStatus.values().length];
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[3] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$service$ServiceStatus = cases;
    }
}
