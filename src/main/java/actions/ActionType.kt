package actions

import com.google.gson.annotations.SerializedName

/**
 * What the visitor did that can set off a trigger (a proactive chat), or what a trigger does.
 * [key] is the name the chat server uses.
 */
enum class ActionType(val key: String) {
    @SerializedName("landed_on_app") LandedOnApp("landed_on_app"),
    @SerializedName("accessed_any_page_on_app") AccessedAnyPageOnApp("accessed_any_page_on_app"),
    @SerializedName("clicked") Clicked("clicked"),
    @SerializedName("performed_custom_action") PerformedCustomAction("performed_custom_action"),
    @SerializedName("chat") Chat("chat"),
    @SerializedName("call") Call("call"),
    @SerializedName("restart") Restart("restart");

    companion object {
        @JvmStatic
        fun fromKey(key: String?): ActionType? = entries.firstOrNull { it.key == key }
    }
}
