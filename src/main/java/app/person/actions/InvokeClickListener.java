/*
 * Click listener that runs a stored Kotlin Function0 on each click; both switch branches call it,
 * so mode does not change the outcome.
 */
package app.person.actions;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class InvokeClickListener implements View.OnClickListener {
    public final int mode;
    public final Function0<?> action;

    public InvokeClickListener(Function0<?> action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                action.invoke();
                break;
            default:
                action.invoke();
                break;
        }
    }
}
