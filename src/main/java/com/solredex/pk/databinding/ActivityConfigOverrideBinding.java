/*
 * Binds the activity_config_override layout: a per-app proxy card, its on/off switch, an
 * update-on-change input and a button for configuring the app list. bind requires all four views
 * beneath a CoordinatorLayout root and throws with the name of the first one missing. inflate
 * creates the layout and binds it.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.solredex.pk.R;

public final class ActivityConfigOverrideBinding implements ViewBinding {
    public final Button configureAppListButton;
    public final MaterialCardView perAppProxyCard;
    public final TextInputLayout perAppProxyUpdateOnChange;
    private final CoordinatorLayout rootView;
    public final MaterialSwitch switchPerAppProxy;

    /**
     * Private; only bind calls it, and only after all four lookups have succeeded.
     */
    private ActivityConfigOverrideBinding(CoordinatorLayout coordinatorLayout, Button button, MaterialCardView materialCardView, TextInputLayout textInputLayout, MaterialSwitch materialSwitch) {
        this.rootView = coordinatorLayout;
        this.configureAppListButton = button;
        this.perAppProxyCard = materialCardView;
        this.perAppProxyUpdateOnChange = textInputLayout;
        this.switchPerAppProxy = materialSwitch;
    }

    public static ActivityConfigOverrideBinding bind(View view) {
        // i follows the lookup in progress, so if switch_per_app_proxy is the only view absent,
        // the error names switch_per_app_proxy.
        int i = R.id.configure_app_list_button;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.configure_app_list_button);
        if (button != null) {
            i = R.id.per_app_proxy_card;
            MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.per_app_proxy_card);
            if (materialCardView != null) {
                i = R.id.per_app_proxy_update_on_change;
                TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.per_app_proxy_update_on_change);
                if (textInputLayout != null) {
                    i = R.id.switch_per_app_proxy;
                    MaterialSwitch materialSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.switch_per_app_proxy);
                    if (materialSwitch != null) {
                        // The root cast requires the view being bound to be a CoordinatorLayout;
                        // any other root type throws ClassCastException.
                        return new ActivityConfigOverrideBinding((CoordinatorLayout) view, button, materialCardView, textInputLayout, materialSwitch);
                    }
                }
            }
        }
        // Converts the failed ID into its resource name for the message, which requires the view's
        // Resources to know that ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityConfigOverrideBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityConfigOverrideBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The view is never attached during inflation. When z is true it is added to viewGroup
        // afterwards, which then must not be null.
        View viewInflate = layoutInflater.inflate(R.layout.activity_config_override, viewGroup, false);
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
