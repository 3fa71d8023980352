/*
 * Clears the error on a MailInputViewHolder's layout once its input is edited while focused.
 * Changes made while the input is unfocused leave the error in place. The before and after
 * callbacks do nothing.
 */
package app.dorveno;

import android.text.Editable;
import android.text.TextWatcher;

public final class FirstFieldErrorWatcher implements TextWatcher {
    public final MailInputViewHolder holder;

    public FirstFieldErrorWatcher(MailInputViewHolder mailInputViewHolder) {
        this.holder = mailInputViewHolder;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        MailInputViewHolder mailInputViewHolder = this.holder;
        // The getError() check skips resetting an error that is already empty.
        if (mailInputViewHolder.input.hasFocus() && mailInputViewHolder.layout.getError() != null) {
            mailInputViewHolder.layout.setError((CharSequence) null);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
