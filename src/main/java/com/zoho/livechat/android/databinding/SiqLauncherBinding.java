/*
 * Inflates the launcher layout and binds a MobilistenToggleFAB and a plain View found by id, plus
 * the root as a ConstraintLayout. Both inflate overloads end in bind, which looks up toggle_fab
 * and then unread_count_circle and throws NullPointerException naming the first one missing.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB;

/**
 * Unlike the other bindings here, the constructor and rootView are public, so callers may also
 * build an instance directly, without any id checks.
 */
public final class SiqLauncherBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MobilistenToggleFAB toggleFab;

    @NonNull
    public final View unreadCountCircle;

    public SiqLauncherBinding(@NonNull ConstraintLayout rootView,
                              @NonNull MobilistenToggleFAB toggleFab, @NonNull View unreadCountCircle) {
        this.rootView = rootView;
        this.toggleFab = toggleFab;
        this.unreadCountCircle = unreadCountCircle;
    }

    /**
     * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Inflates siq_launcher without a parent. */
    @NonNull
    public static SiqLauncherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SiqLauncherBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false; parent only supplies layout params until the addView
        // below, which needs parent non-null.
        View root = inflater.inflate(R.layout.siq_launcher, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires toggle_fab and unread_count_circle under root; throws NullPointerException naming
     * the first one missing.
     */
    @NonNull
    public static SiqLauncherBinding bind(@NonNull View root) {
        int id;
        missingId:
        {
            id = R.id.toggle_fab;
            // A view of another class under toggle_fab throws ClassCastException at this cast.
            MobilistenToggleFAB toggleFab = (MobilistenToggleFAB) ViewBindings.findChildViewById(root, id);
            if (toggleFab == null) {
                break missingId;
            }

            // Cast after toggle_fab is found, so a missing toggle_fab is reported even when the
            // root is not a ConstraintLayout.
            ConstraintLayout rootLayout = (ConstraintLayout) root;
            id = R.id.unread_count_circle;
            View unreadCountCircle = ViewBindings.findChildViewById(root, id);
            if (unreadCountCircle == null) {
                break missingId;
            }

            return new SiqLauncherBinding(rootLayout, toggleFab, unreadCountCircle);
        }
        // Example: a layout with toggle_fab but no unread_count_circle reaches here with id =
        // R.id.unread_count_circle, and the message names it in package:id/name form.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
