package app.utils

import app.preferences.settings.PreferenceSettings

/** The settings as they are stored now. */
fun PreferenceSettings.getPrefs(): PreferenceSettings.Prefs = read()
