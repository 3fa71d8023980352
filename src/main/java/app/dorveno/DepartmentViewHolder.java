/*
 * RecyclerView row holding a label and a checkbox, both found by fixed view ids. The label gets
 * the app-wide typeface and a click listener built with ViewClickListener mode 0.
 */
package app.dorveno;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import core.AppContext;

public final class DepartmentViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final AppCompatCheckBox checkBox;

    public DepartmentViewHolder(View view) {
        super(view);
        TextView textView = (TextView) view.findViewById(2131297447);
        this.label = textView;
        textView.setTypeface(AppContext.getInstance().typeface);
        this.checkBox = (AppCompatCheckBox) view.findViewById(2131297445);
        textView.setOnClickListener(new ViewClickListener(this, 0));
    }
}
