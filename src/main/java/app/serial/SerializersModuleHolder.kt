/*
 * Holds one PreferenceInitializers instance, created the first time the object is accessed.
 */
package app.serial

object SerializersModuleHolder {
    val module = PreferenceInitializers()
}
