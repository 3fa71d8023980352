/*
 * Row holder for a dropdown field. layout and dropdown start null and must be assigned before
 * callbacks such as DepartmentSheetCallback read them.
 */
package app.dorveno;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class DropdownViewHolder extends RecyclerView.ViewHolder {
    public TextInputLayout layout;
    public MaterialAutoCompleteTextView dropdown;

    public DropdownViewHolder(View view) {
        super(view);
    }
}
