package popup.model

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.util.AppContextHolder
import app.util.PopupFrequencyChecker
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object PopupHelper {
    val shownKeys = mutableSetOf<String>()
    
    /**
     * Возвращает true только если Fragment полностью готов к безопасному показу UI.
     * Проверяет: добавлен, view создан, lifecycle >= STARTED, FragmentManager не сохранён.
     */
    fun isHostReady(fragment: Fragment): Boolean {
        // The view null check must come before viewLifecycleOwner, which throws when the fragment
        // has no view.
        return fragment.isAdded && 
               fragment.view != null && 
               fragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && 
               !fragment.childFragmentManager.isStateSaved
    }
    
    /**
     * Показывает DialogFragment безопасно, только если Fragment готов для UI.
     * Проверяет готовность через isHostReady() и тег, затем показывает.
     *
     * @param host Fragment, в контексте которого показывается диалог.
     * @param tag Тег для предотвращения дублирования диалогов.
     * @param factory Лямбда, создающая DialogFragment.
     * @return true если диалог был показан, false при неготовности или ошибке.
     */
    fun showDialogFragment(
        host: Fragment,
        tag: String,
        factory: () -> DialogFragment
    ): Boolean {
        if (!isHostReady(host)) return false
        val fm = host.childFragmentManager
        // An existing fragment under the same tag blocks a second copy of the dialog.
        if (fm.isStateSaved || fm.findFragmentByTag(tag) != null) return false
        // Exceptions from the factory or from show() yield false instead of propagating.
        return runCatching {
            factory().show(fm, tag)
            true
        }.getOrDefault(false)
    }
    
    /**
     * Shows a DialogFragment if the rule allows it.
     * The show is recorded only when showDialogFragment actually showed the dialog,
     * so a blocked attempt (nothing rendered) does not mark the rule as shown.
     * Use showPopupForRule directly for other popup types.
     *
     * @param host Fragment, в контексте которого показывается диалог.
     * @param rule Правило показа попапа (ключ, частота).
     * @param tag Тег диалога для предотвращения дублирования.
     * @param factory Лямбда, создающая DialogFragment.
     * @return true если диалог был показан, false если уже показан или заблокирован.
     */
    fun showDialogOncePerRule(
        host: Fragment,
        rule: Rule,
        tag: String,
        factory: () -> DialogFragment
    ): Boolean {
        // The rule's show is recorded only when showDialogFragment returns true.
        return showPopupForRule(host, rule) { showDialogFragment(host, tag, factory) }
    }
    
    /**
     * Shows a popup if the host is ready and the rule allows it, and records the show
     * in SharedPreferences when the rule key is not blank.
     *
     * @param host Fragment that must be ready for UI.
     * @param rule Rule defining popup frequency limits.
     * @param showPopup Lambda that performs the popup display. It should 
     *                  return true if the popup was actually shown.
     */
    fun showPopupForRule(
        host: Fragment,
        rule: Rule,
        showPopup: () -> Boolean
    ): Boolean {
        if (!isHostReady(host)) return false
        
        // Re-checks the host right before showing.
        val checker = { isHostReady(host) && showPopup() }
        // One timestamp serves both the frequency check and the recorded last-shown time.
        val currentTime = System.currentTimeMillis()
        val canShow = PopupFrequencyChecker.shouldShowPopup(rule, currentTime)
        if (!canShow) return false

        // An exception thrown by showPopup counts as not shown, so nothing is recorded.
        val shown = runCatching { checker() }.getOrDefault(false)

        // Blank keys never write to storage, even after a successful show.
        if (shown && rule.key.isNotBlank()) {
            val sp = AppContextHolder.context
                .getSharedPreferences("PopupFrequencyPrefs", Context.MODE_PRIVATE)
            // Stores the show time and adds one to the count. A missing count reads as 0, so the
            // first show stores 1. apply() updates memory at once and writes to disk in the
            // background.
            sp.edit()
                .putLong("${rule.key}_last_shown_at", currentTime)
                .putInt(
                    PopupFrequencyChecker.shownCountKey(rule.key),
                    (sp.getInt(PopupFrequencyChecker.shownCountKey(rule.key), 0) + 1)
                )
                .apply()
        }
        return shown
    }

    /**
     * Shows a plain message dialog (the spec's message and positive button) if the rule allows
     * it. [tag] names the dialog while it is open, so the same dialog is not stacked.
     */
    fun showMessageDialog(
        host: Fragment,
        rule: Rule,
        tag: String,
        spec: PopupDialogSpec
    ): Boolean {
        return showPopupForRule(host, rule) {
            if (!shownKeys.add(tag)) return@showPopupForRule false
            val shown = runCatching {
                MaterialAlertDialogBuilder(host.requireContext())
                    .setMessage(spec.message)
                    .setPositiveButton(spec.positiveAction.text, null)
                    .setCancelable(true)
                    .setOnDismissListener { shownKeys.remove(tag) }
                    .show()
            }.isSuccess
            if (!shown) shownKeys.remove(tag)
            shown
        }
    }
}
