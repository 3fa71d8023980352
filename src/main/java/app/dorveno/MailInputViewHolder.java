/*
 * Row holder for a text input. layout and input stay null until assigned, and
 * FirstFieldErrorWatcher reads both on each text change.
 */
package app.dorveno;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class MailInputViewHolder extends RecyclerView.ViewHolder {
    public TextInputLayout layout;
    public TextInputEditText input;

    public MailInputViewHolder(View view) {
        super(view);
    }
}
