/*
 * Binds the activity_account_security layout to typed fields. bind looks up the two card views
 * under a ConstraintLayout root and throws if either one is missing. inflate builds the layout
 * first and then calls bind.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ActivityAccountSecurityBinding implements ViewBinding {
    public final MaterialCardView credentialCard;
    public final MaterialCardView recoveryCard;
    private final ConstraintLayout rootView;

    /**
     * Private, so instances come only from bind, after both cards have been found.
     */
    private ActivityAccountSecurityBinding(ConstraintLayout constraintLayout, MaterialCardView materialCardView, MaterialCardView materialCardView2) {
        this.rootView = constraintLayout;
        this.credentialCard = materialCardView;
        this.recoveryCard = materialCardView2;
    }

    public static ActivityAccountSecurityBinding bind(View view) {
        // i always holds the ID currently being looked up. If only recovery_card is missing, the
        // exception names recovery_card.
        int i = R.id.credential_card;
        MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.credential_card);
        if (materialCardView != null) {
            i = R.id.recovery_card;
            MaterialCardView materialCardView2 = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.recovery_card);
            if (materialCardView2 != null) {
                // The cast requires the view passed in to be a ConstraintLayout, the layout's
                // root; any other type throws ClassCastException.
                return new ActivityAccountSecurityBinding((ConstraintLayout) view, materialCardView, materialCardView2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityAccountSecurityBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityAccountSecurityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates with attachToRoot false, so the parent only supplies layout parameters. When z
        // is true the view is added explicitly afterwards, and viewGroup must then be non-null.
        View viewInflate = layoutInflater.inflate(R.layout.activity_account_security, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
