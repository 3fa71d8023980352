package app.person.actions;

import android.view.View;

import app.connect.ActionFunction;

/**
 * Runs the wrapped action on every click, whatever mode holds.
 */
public final class InvokeClickListener implements View.OnClickListener {
    public final int mode;
    public final ActionFunction action;

    public InvokeClickListener(ActionFunction action, int mode) {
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
