/*
 * Coroutine body that asks VpnService.prepare whether user consent is needed and, if so, launches
 * the system consent screen through the activity's prepare launcher. It returns a boxed Boolean
 * rather than Unit, so its caller can tell whether a request was launched. Any exception is turned
 * into a VPN-permission alert on the activity, and the result is then false.
 */
package app.dispatch;

import android.content.Intent;
import android.net.VpnService;

import com.solredex.pk.ui.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.util.ResultUtils;
import constant.AlertType;

/**
 * Coroutine that launches the VPN permission request when
 * {@link VpnService#prepare} returns an intent. Returns whether the
 * request was launched; failures are reported to the activity.
 */
public final class PrepareVpnCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public PrepareVpnCoroutine(MainActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PrepareVpnCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PrepareVpnCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MainActivity mainActivity = activity;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        try {
            // prepare returns null when this app is already the approved VPN. It returns an intent
            // when the user still has to grant consent.
            Intent intent = VpnService.prepare(mainActivity);
            if (intent != null) {
                mainActivity.getPrepareLauncher().launch(intent);
                // True means a consent screen was launched, and the outcome arrives later through
                // the launcher's callback, not here.
                return (boolean) true;
            }
            return (boolean) false;
        } catch (Exception e) {
            // Exceptions from either prepare or launch land here. getMessage may be null, and that
            // null is passed on as the alert detail.
            mainActivity.onServiceAlert(AlertType.REQUEST_VPN_PERMISSION_31, e.getMessage());
            return (boolean) false;
        }
    }
}
