/*
 * On each text change to an InputViewHolder, clears the layout's error if the input has focus and
 * an error is showing. Changes made while the input is unfocused keep the error. The other two
 * callbacks are empty.
 */
package app.dorveno;

import android.text.Editable;
import android.text.TextWatcher;

public final class SecondFieldErrorWatcher implements TextWatcher {
    public final InputViewHolder holder;

    public SecondFieldErrorWatcher(InputViewHolder inputViewHolder) {
        this.holder = inputViewHolder;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        InputViewHolder inputViewHolder = this.holder;
        if (inputViewHolder.input.hasFocus() && inputViewHolder.layout.getError() != null) {
            inputViewHolder.layout.setError((CharSequence) null);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
