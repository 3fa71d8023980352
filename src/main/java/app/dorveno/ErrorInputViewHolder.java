/*
 * Row holder for a text input whose layout and input fields are assigned after construction.
 */
package app.dorveno;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ErrorInputViewHolder extends RecyclerView.ViewHolder {
    public TextInputLayout layout;
    public TextInputEditText input;

    /**
     * true sets a fixed string resource as the error, read through the input's context. false
     * clears the error with null. Both fields must be set before this is called.
     */
    public final void showError(boolean z) {
        TextInputLayout textInputLayout = this.layout;
        if (z) {
            textInputLayout.setError(this.input.getContext().getString(2131886531));
        } else {
            textInputLayout.setError((CharSequence) null);
        }
    }

    public ErrorInputViewHolder(View view) {
        super(view);
    }
}
