package paystate

import app.crash.UserPrefs

/** What the membership page knows of the account's purchase state. */
object PayState {
    /**
     * Whether the purchase-recovery offers still apply: a signed-in account that has not paid yet
     * (isPay "1", "true" or "paid", trimmed and ignoring case, counts as paid; an account not yet
     * loaded counts as unpaid). The server makes the final decision.
     */
    @JvmStatic
    fun isRecoveryEligible(): Boolean {
        if (!UserPrefs.hasToken()) return false
        val isPay = UserPrefs.getCurrentUser()?.isPay.orEmpty().trim()
        val paid = isPay == "1" || isPay.equals("true", true) || isPay.equals("paid", true)
        return !paid
    }
}
