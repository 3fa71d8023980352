/*
 * Coroutine exception handler that acts only on API 26 and 27. There it looks up Thread's static
 * getUncaughtExceptionPreHandler by reflection and passes the exception to the handler that method
 * returns. The lookup result is cached in the volatile _preHandler, which starts as this object
 * itself to mark that no lookup has happened yet. On other API levels, or when no handler comes
 * back, the exception is not passed on.
 */
package app.threading;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UncaughtExceptionHandlerImpl extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Holds this until the first lookup, then a Method or null. Because a null result is also
     * cached, a failed lookup is not retried.
     */
    private volatile Object _preHandler;

    public UncaughtExceptionHandlerImpl() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    // On API 26 and 27 the exception is forwarded to the platform's uncaught exception pre-handler
    @Override
    public final void handleException(CoroutineContext context, Throwable th) {
        Method method;
        int i = Build.VERSION.SDK_INT;
        // Example: SDK_INT 27 enters the block, while 25 or 28 skip it and nothing is forwarded.
        if (26 <= i && i < 28) {
            Object obj = this._preHandler;
            // Any value other than this is an earlier lookup result, which may be null.
            if (obj != this) {
                method = (Method) obj;
            } else {
                try {
                    Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    // A method that is not both public and static is rejected, so the later invoke
                    // with a null receiver is only tried on a public static method.
                    if (!Modifier.isPublic(declaredMethod.getModifiers()) || !Modifier.isStatic(declaredMethod.getModifiers())) {
                        declaredMethod = null;
                    }
                    method = declaredMethod;
                } catch (Throwable unused) {
                    method = null;
                }
                this._preHandler = method;
            }
            Object invoke;
            try {
                invoke = method != null ? method.invoke((Object) null, new Object[0]) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // handleException declares no checked exception, so a failed call leaves unchecked.
                throw new IllegalStateException(e);
            }
            // A null result, or one that is not an UncaughtExceptionHandler, means nothing is
            // forwarded.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = invoke instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) invoke : null;
            if (uncaughtExceptionHandler != null) {
                // Passes the current thread, which is the one running handleException.
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }
}
