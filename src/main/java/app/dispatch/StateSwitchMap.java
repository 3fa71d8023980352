/*
 * Builds a lookup table, indexed by ServiceState ordinal, that switch statements use. Entries not
 * set stay 0; here index 0 maps to 1, index 2 to 2, and all others to 0. The NoSuchFieldError
 * catches let class loading go on if a constant is absent.
 */
package app.dispatch;

import model.ServiceState;

/**
 * Switch mapping table for {@link ServiceState} values.
 */
public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$model$ServiceState;

    static {
        int[] mapping = new int[ServiceState.values().length];
        try {
            ServiceState state = ServiceState.Stopped;
            mapping[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServiceState state = ServiceState.Stopped;
            mapping[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$model$ServiceState = mapping;
    }
}
