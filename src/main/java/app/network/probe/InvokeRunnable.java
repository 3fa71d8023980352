/*
 * Runnable that invokes its Function0 when run and discards the result. Both label branches make
 * the same call, so the label does not change behaviour.
 */
package app.network.probe;

import kotlin.jvm.functions.Function0;

public final class InvokeRunnable implements Runnable {
    public final int label;
    public final Function0 function;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.label) {
            case 0:
                this.function.invoke();
                return;
            default:
                this.function.invoke();
                return;
        }
    }

    public InvokeRunnable(int i, Function0 function0) {
        this.label = i;
        this.function = function0;
    }
}
