/*
 * List adapter that renders each department as a row with a coloured status dot and its name.
 * getView inflates a row and draws a 24 dp bitmap holding a filled circle. The circle takes the
 * online or offline theme colour, and the label gets the HTML-unescaped department name. The
 * public fields items and activity must be set before the adapter is used.
 */
package app.chat.ui;

import helpers.ContextColors;
import core.AppContext;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solredex.pk.R;
import com.zoho.livechat.android.modules.core.domain.entities.Channel;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.List;

public final class DepartmentListAdapter extends BaseAdapter {
    public List items;
    public FragmentActivity activity;

    /**
     * Scales by the system display density and truncates toward zero; for example, with density
     * 2.75, 24 dp becomes 66 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each bind also
        // redraws the status bitmap.
        View rowView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.salesiq_inflator_departments, null);
        ImageView icon = (ImageView) rowView.findViewById(R.id.chatview_inflator_department_status);
        TextView label = (TextView) rowView.findViewById(R.id.chatview_inflator_department_txtview);
        label.setTypeface(AppContext.getInstance().typeface);
        Channel.Department department = (Channel.Department) this.items.get(position);
        Bitmap bitmap = Bitmap.createBitmap(dpToPx(24), dpToPx(24), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(10.0F);
        paint.setStyle(Paint.Style.FILL);
        // Only an explicit TRUE status counts as online. A null department or a null status falls
        // back to the offline colour.
        if (department != null && department.isOnline() != null && department.isOnline() == Boolean.TRUE) {
            paint.setColor(ContextColors.resolveColor(icon.getContext(), R.attr.salesiq_color_online));
        } else {
            paint.setColor(ContextColors.resolveColor(icon.getContext(), R.attr.salesiq_color_offline));
        }
        // The circle is centred at 12 dp with a radius of 10 dp, which leaves a 2 dp margin inside
        // the 24 dp bitmap.
        canvas.drawCircle(dpToPx(12), dpToPx(12), dpToPx(10), paint);
        icon.setImageBitmap(bitmap);
        // For a null department, the label keeps its inflated text.
        if (department != null) {
            String unescaped = LiveChatUtil.unescapeHtml(department.getName());
            // If unescaping yields null, the label uses the raw name instead.
            if (unescaped != null) {
                label.setText(unescaped);
            } else {
                label.setText(department.getName());
            }
        }
        return rowView;
    }
}
