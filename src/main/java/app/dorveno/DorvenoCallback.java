/*
 * Fragment-bound callback whose mode picks its behaviour. Modes 0 to 3 are identical: each takes
 * an Integer, passes it to ToastHelper.showToast together with the fragment's fields a and c, and
 * returns null. Any other mode acts as a predicate over Channel.Department for
 * ResultUtils.findFirst. It returns TRUE only when the department's id is non-null and equals the
 * id of the fragment's p.
 */
package app.dorveno;

import unnamed.ToastHelper;

import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment;
import com.zoho.livechat.android.modules.core.domain.entities.Channel;

import kotlin.jvm.functions.Function1;

public final class DorvenoCallback implements Function1 {
    public final int mode;
    public final PrechatFormFragment fragment;

    public DorvenoCallback(PrechatFormFragment dorvenoFormFragment, int i) {
        this.mode = i;
        this.fragment = dorvenoFormFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                Integer num = (Integer) obj;
                PrechatFormFragment dorvenoFormFragment = this.fragment;
                ToastHelper.showToast(dorvenoFormFragment.a, dorvenoFormFragment.c, num);
                return null;
            case 1:
                Integer num2 = (Integer) obj;
                PrechatFormFragment dorvenoFormFragment2 = this.fragment;
                ToastHelper.showToast(dorvenoFormFragment2.a, dorvenoFormFragment2.c, num2);
                return null;
            case 2:
                Integer num3 = (Integer) obj;
                PrechatFormFragment dorvenoFormFragment3 = this.fragment;
                ToastHelper.showToast(dorvenoFormFragment3.a, dorvenoFormFragment3.c, num3);
                return null;
            case 3:
                Integer num4 = (Integer) obj;
                PrechatFormFragment dorvenoFormFragment4 = this.fragment;
                ToastHelper.showToast(dorvenoFormFragment4.a, dorvenoFormFragment4.c, num4);
                return null;
            default:
                // Matches the department currently selected in the form
                Channel.Department department = (Channel.Department) obj;
                PrechatFormFragment dorvenoFormFragment5 = this.fragment;
                dorvenoFormFragment5.getClass();
                // Example: equal ids give true, differing ids give false, and a null department id
                // gives false without reading p.
                return Boolean.valueOf((department.getId() == null || !department.getId().equals(dorvenoFormFragment5.p.getId())) ? false : true);
        }
    }
}
