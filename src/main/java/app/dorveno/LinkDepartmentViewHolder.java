/*
 * Same row setup as DepartmentViewHolder, except that the label uses LinkMovementMethod so links
 * in its text respond to taps, and its click listener is ViewClickListener mode 1.
 */
package app.dorveno;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import core.AppContext;

public final class LinkDepartmentViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final AppCompatCheckBox checkBox;

    public LinkDepartmentViewHolder(View view) {
        super(view);
        TextView textView = (TextView) view.findViewById(2131297447);
        this.label = textView;
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTypeface(AppContext.getInstance().typeface);
        this.checkBox = (AppCompatCheckBox) view.findViewById(2131297445);
        // Mode 1 tells this holder's clicks apart from the mode 0 listener used by
        // DepartmentViewHolder.
        textView.setOnClickListener(new ViewClickListener(this, 1));
    }
}
