/*
 * Reacts to an optional SalesIQChat result for a PrechatFormFragment, with mode choosing one of
 * three reactions. Every branch acts only while the fragment is added, and every branch returns
 * Unit. A non-null chat leads toward closing the form, either through the fragment's z() or by
 * finishing the activity. That choice depends on the "can_finish_activity_on_call" flag in the
 * bundle held in field u. A null chat keeps the form open, re-resolves a department, updates
 * fields p and t from its online state, and then calls the fragment's follow-up methods.
 */
package app.dorveno;

import I5.DispatchTask;

import M5.DepartmentFinder;
import unnamed.ToastHelper;

import android.os.BaseBundle;

import androidx.fragment.app.FragmentActivity;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment;
import com.zoho.livechat.android.modules.core.domain.entities.Channel;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.util.ResultUtils;

import app.chat.session.ChatRepository;

public final class ChatStatusCallback implements Function1 {
    /**
     * Set once at construction and read on each invoke: 0 and 1 pick their own cases, and any
     * other value runs the default branch.
     */
    public final int mode;
    public final PrechatFormFragment fragment;
    public final FragmentActivity activity;

    public ChatStatusCallback(PrechatFormFragment dorvenoFormFragment, FragmentActivity fragmentActivity, int i) {
        this.mode = i;
        this.fragment = dorvenoFormFragment;
        this.activity = fragmentActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                SalesIQChat salesIQChat = (SalesIQChat) obj;
                PrechatFormFragment dorvenoFormFragment = this.fragment;
                // Results that arrive after the fragment has detached are dropped, but Unit is
                // still returned.
                if (dorvenoFormFragment.isAdded()) {
                    if (salesIQChat != null) {
                        FragmentActivity fragmentActivity = this.activity;
                        BaseBundle bundle = dorvenoFormFragment.u;
                        // With no bundle in u, a live chat causes nothing: neither z() nor finish
                        // runs.
                        if (bundle != null) {
                            // Example: with the flag false and a host that is not a ChatActivity,
                            // z() is called. With the flag true, or with a ChatActivity host and
                            // either flag value, the activity is finished.
                            if (!bundle.getBoolean("can_finish_activity_on_call") && !(fragmentActivity instanceof ChatActivity)) {
                                dorvenoFormFragment.z();
                            } else {
                                fragmentActivity.finish();
                            }
                        }
                    } else {
                        // With no chat, mode 4 of DorvenoCallback finds the department whose id
                        // equals p's. If none is found, p and t stay as they were, but A and
                        // D(false) still run.
                        Channel.Department department = (Channel.Department) ResultUtils.findFirst(ChatRepository.getDepartments(), new DorvenoCallback(dorvenoFormFragment, 4));
                        // A null department skips the toast and the updates to p and t, but the
                        // two calls after this block still run.
                        if (department != null) {
                            // Comparing with Boolean.TRUE makes a null isOnline() count as
                            // offline, so no toast is shown and s receives false.
                            if (department.isOnline() == Boolean.TRUE) {
                                ToastHelper.showToast(dorvenoFormFragment.a, dorvenoFormFragment.c, 2131887154);
                            }
                            dorvenoFormFragment.p = department;
                            // t takes s's result for the same online flag computed above; with
                            // isOnline() null this is s(false).
                            dorvenoFormFragment.t = dorvenoFormFragment.s(department.isOnline() == Boolean.TRUE);
                        }
                        dorvenoFormFragment.A();
                        dorvenoFormFragment.D(false);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                SalesIQChat salesIQChat2 = (SalesIQChat) obj;
                PrechatFormFragment dorvenoFormFragment2 = this.fragment;
                if (dorvenoFormFragment2.isAdded()) {
                    if (salesIQChat2 != null) {
                        // Status 3 takes the same close-or-finish choice as mode 0, except that a
                        // null activity is left alone. Any other status passes the chat to x.
                        if (salesIQChat2.getStatus() == 3) {
                            BaseBundle bundle2 = dorvenoFormFragment2.u;
                            if (bundle2 != null) {
                                boolean z = bundle2.getBoolean("can_finish_activity_on_call");
                                FragmentActivity fragmentActivity2 = this.activity;
                                if (!z && !(fragmentActivity2 instanceof ChatActivity)) {
                                    dorvenoFormFragment2.z();
                                } else if (fragmentActivity2 != null) {
                                    fragmentActivity2.finish();
                                }
                            }
                        } else {
                            dorvenoFormFragment2.x(salesIQChat2);
                        }
                    } else {
                        // r is cleared and D(false) runs before the lookup, so both happen even
                        // when no department is found.
                        dorvenoFormFragment2.r = false;
                        dorvenoFormFragment2.D(false);
                        // Unlike mode 0, which matches against p's id, this branch looks the
                        // department up by the deptid of q.
                        Channel.Department department2 = DepartmentFinder.find(dorvenoFormFragment2.q.getDeptid());
                        if (department2 != null) {
                            dorvenoFormFragment2.p = department2;
                            if (department2.isOnline() == Boolean.TRUE) {
                                ToastHelper.showToast(dorvenoFormFragment2.a, dorvenoFormFragment2.c, 2131887154);
                            }
                            dorvenoFormFragment2.t = dorvenoFormFragment2.s(department2.isOnline() == Boolean.TRUE);
                            dorvenoFormFragment2.B();
                            // DispatchTask gets the fragment, the department and code 28 and is
                            // submitted through LiveChatUtil. F() is called as soon as the submit
                            // call returns.
                            LiveChatUtil.submitTaskToExecutorServiceSafely(new DispatchTask(dorvenoFormFragment2, department2, null, 28));
                            dorvenoFormFragment2.F();
                        }
                    }
                }
                return Unit.INSTANCE;
            // Any mode other than 0 and 1 lands here. A chat always triggers z(), and the activity
            // is also finished only when the bundle flag is true. A missing bundle does not
            // prevent z() in this branch.
            default:
                SalesIQChat salesIQChat3 = (SalesIQChat) obj;
                PrechatFormFragment dorvenoFormFragment3 = this.fragment;
                if (dorvenoFormFragment3.isAdded()) {
                    if (salesIQChat3 != null) {
                        dorvenoFormFragment3.z();
                        BaseBundle bundle3 = dorvenoFormFragment3.u;
                        if (bundle3 != null && bundle3.getBoolean("can_finish_activity_on_call")) {
                            this.activity.finish();
                        }
                    } else {
                        // With no chat, only A and D(false) run, and no department lookup takes
                        // place.
                        dorvenoFormFragment3.A();
                        dorvenoFormFragment3.D(false);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
