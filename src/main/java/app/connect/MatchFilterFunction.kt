/*
 * Predicate returning a Boolean: kinds 0 and 1 test a string for equality with expected, and any
 * other kind tests a department.
 */
package app.connect

import com.zoho.livechat.android.modules.core.domain.entities.Channel

class MatchFilterFunction(private val expected: String?, private val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val value = arg as String
            val ok = value == expected
            ok
        }
        1 -> {
            val value = arg as String
            val ok = value == expected
            ok
        }
        else -> {
            val dept = arg as Channel.Department?
            val ok = dept != null && dept.id != null && dept.id == expected
            ok
        }
    }
}
