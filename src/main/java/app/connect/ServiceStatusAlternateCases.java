/*
 * Builds a table that turns a ServiceStatus ordinal into a switch case number. Ordinals 0, 1, 2
 * and 3 give 1, 3, 2 and 4, and any later ordinal keeps 0. ServiceStatusCases holds the same
 * numbers with the middle two swapped.
 */
package app.connect;

import app.service.ServiceStatus;

public abstract class ServiceStatusAlternateCases {
    // Case numbers for switches over ServiceStatus, indexed by ordinal.
    public static final int[] $SwitchMap$app$service$ServiceStatus;

    static {
        int[] cases = new int[ServiceStatus.values().length];
        // Each store has its own catch, so a NoSuchFieldError leaves only that slot at 0. The enum
        // needs at least four constants, since an out-of-range index is not caught.
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[2] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[1] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            ServiceStatus status = ServiceStatus.Stopped;
            cases[3] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$service$ServiceStatus = cases;
    }
}
