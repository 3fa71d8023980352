/*
 * Reports whether an activity's local class name equals one fixed, fully qualified class name.
 */
package app.util

import android.app.Activity

internal fun isCallActivity(activity: Activity) = activity.localClassName == "com.zoho.zsiqavlibrary.ui.CallActivity"
