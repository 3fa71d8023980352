package app.utils

import app.preferences.PreferenceKey

/** The name [this] key is stored under. */
fun PreferenceKey.keyName(): String = key
