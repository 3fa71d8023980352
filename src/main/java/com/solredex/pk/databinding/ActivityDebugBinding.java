/*
 * Binds the activity_debug layout, whose only required child is the scan_VPN_button under a
 * CoordinatorLayout root. bind throws if the button cannot be found.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class ActivityDebugBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final Button scanVPNButton;

    private ActivityDebugBinding(CoordinatorLayout coordinatorLayout, Button button) {
        this.rootView = coordinatorLayout;
        this.scanVPNButton = button;
    }

    public static ActivityDebugBinding bind(View view) {
        // With just one lookup, no ID variable is needed; the exception message uses
        // scan_VPN_button directly.
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.scan_VPN_button);
        if (button != null) {
            // The root cast requires the bound view to be a CoordinatorLayout.
            return new ActivityDebugBinding((CoordinatorLayout) view, button);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.scan_VPN_button)));
    }

    public static ActivityDebugBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityDebugBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates without attaching, then adds the view to viewGroup only when z is true;
        // viewGroup must be non-null in that case.
        View viewInflate = layoutInflater.inflate(R.layout.activity_debug, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
