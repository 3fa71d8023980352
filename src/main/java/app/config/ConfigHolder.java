/*
 * Exposes one shared DefaultConfig instance, created when the interface is initialised, to all
 * callers.
 */
package app.config;

public interface ConfigHolder {
    public static final DefaultConfig config = new DefaultConfig();
}
