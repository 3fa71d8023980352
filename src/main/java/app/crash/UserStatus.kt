/*
 * Interprets a user's payment fields: isPaid accepts "1", "true" or "paid" in any case, ignoring
 * surrounding spaces.
 */
package app.crash

import com.solredex.pk.entity.User

internal object UserStatus {
    @JvmStatic
    fun isPaid(user: User.UserBasicInfo): Boolean {
        val paid = (user.isPay ?: "").trim()
        return paid == "1" || paid.equals("true", ignoreCase = true) || paid.equals("paid", ignoreCase = true)
    }

    @JvmStatic
    fun isExpired(user: User.UserBasicInfo): Boolean {
        // A user is expired when flagged, or when the remaining time divided by 1000 is not
        // positive.
        return user.isExpire || (user.remainTime / 1000L) <= 0L
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isPayDurType(user: User.UserBasicInfo): Boolean {
        return (user.durType ?: "").trim().equals("pay", ignoreCase = true)
    }
}
