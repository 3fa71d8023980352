/*
 * Watches a PhoneInputViewHolder, and only onTextChanged acts. While the input is focused, any
 * error on the layout is reset to null, so typing hides the message. beforeTextChanged and
 * afterTextChanged are empty.
 */
package app.dorveno;

import android.text.Editable;
import android.text.TextWatcher;

public final class ThirdFieldErrorWatcher implements TextWatcher {
    public final PhoneInputViewHolder holder;

    public ThirdFieldErrorWatcher(PhoneInputViewHolder phoneInputViewHolder) {
        this.holder = phoneInputViewHolder;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        PhoneInputViewHolder phoneInputViewHolder = this.holder;
        if (phoneInputViewHolder.input.hasFocus() && phoneInputViewHolder.layout.getError() != null) {
            phoneInputViewHolder.layout.setError((CharSequence) null);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
