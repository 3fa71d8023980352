/*
 * RecyclerView holder for a row showing a circular progress indicator with an icon and a label.
 * The constructor only binds the item view, so the adapter sets these fields.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressViewHolder extends RecyclerView.ViewHolder {
    public CircularProgressIndicator progress;
    public ImageView icon;
    public TextView label;

    public ProgressViewHolder(View itemView) {
        super(itemView);
    }
}
