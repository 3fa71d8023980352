/*
 * Binds the activity_add_profile layout, which includes profile name and type inputs, a local
 * group with a file-import button and file-source menu, and a remote group with URL and
 * auto-update fields. bind resolves all twelve child views in a fixed order beneath a
 * CoordinatorLayout root and returns a binding only when every one is found. Otherwise it throws a
 * NullPointerException naming the first ID it failed to find. The inflate overloads create the
 * layout and then bind it.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.solredex.pk.R;

public final class ActivityAddProfileBinding implements ViewBinding {
    public final TextInputLayout autoUpdate;
    public final TextInputLayout autoUpdateInterval;
    public final Button createProfile;
    public final TextInputLayout fileSourceMenu;
    public final Button importFileButton;
    public final LinearLayout localFields;
    public final TextInputLayout name;
    public final LinearProgressIndicator progressView;
    public final LinearLayout remoteFields;
    public final TextInputLayout remoteURL;
    /**
     * The root is kept private and exposed only through getRoot. The twelve child views are public
     * final fields, set once in the constructor.
     */
    private final CoordinatorLayout rootView;
    public final TextInputLayout sourceURL;
    public final TextInputLayout type;

    /**
     * Parameters arrive in alphabetical order of field name after the root. The call in bind must
     * list the views in this same order, or views of the same class, such as the seven
     * TextInputLayouts, would be stored in the wrong fields without any error.
     */
    private ActivityAddProfileBinding(CoordinatorLayout coordinatorLayout, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, Button button, TextInputLayout textInputLayout3, Button button2, LinearLayout linearLayout, TextInputLayout textInputLayout4, LinearProgressIndicator linearProgressIndicator, LinearLayout linearLayout2, TextInputLayout textInputLayout5, TextInputLayout textInputLayout6, TextInputLayout textInputLayout7) {
        this.rootView = coordinatorLayout;
        this.autoUpdate = textInputLayout;
        this.autoUpdateInterval = textInputLayout2;
        this.createProfile = button;
        this.fileSourceMenu = textInputLayout3;
        this.importFileButton = button2;
        this.localFields = linearLayout;
        this.name = textInputLayout4;
        this.progressView = linearProgressIndicator;
        this.remoteFields = linearLayout2;
        this.remoteURL = textInputLayout5;
        this.sourceURL = textInputLayout6;
        this.type = textInputLayout7;
    }

    public static ActivityAddProfileBinding bind(View view) {
        // Before each lookup, i is updated to that view's ID. That lets the single throw at the
        // end report exactly which lookup failed. For example, if create_profile is missing, i
        // still holds create_profile when the nested checks fall through.
        int i = R.id.auto_update;
        TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.auto_update);
        if (textInputLayout != null) {
            i = R.id.auto_update_interval;
            TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.auto_update_interval);
            if (textInputLayout2 != null) {
                i = R.id.create_profile;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.create_profile);
                if (button != null) {
                    i = R.id.file_source_menu;
                    TextInputLayout textInputLayout3 = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.file_source_menu);
                    if (textInputLayout3 != null) {
                        i = R.id.import_file_button;
                        Button button2 = (Button) ViewBindings.findChildViewById(view, R.id.import_file_button);
                        if (button2 != null) {
                            i = R.id.local_fields;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.local_fields);
                            if (linearLayout != null) {
                                i = R.id.name;
                                TextInputLayout textInputLayout4 = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.name);
                                if (textInputLayout4 != null) {
                                    i = R.id.progress_view;
                                    LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(view, R.id.progress_view);
                                    if (linearProgressIndicator != null) {
                                        i = R.id.remote_fields;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.remote_fields);
                                        if (linearLayout2 != null) {
                                            i = R.id.remote_URL;
                                            TextInputLayout textInputLayout5 = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.remote_URL);
                                            if (textInputLayout5 != null) {
                                                i = R.id.source_URL;
                                                TextInputLayout textInputLayout6 = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.source_URL);
                                                if (textInputLayout6 != null) {
                                                    i = R.id.type;
                                                    TextInputLayout textInputLayout7 = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.type);
                                                    if (textInputLayout7 != null) {
                                                        // Reached only when all twelve lookups returned
                                                        // non-null. The root cast requires the bound view to
                                                        // be a CoordinatorLayout.
                                                        return new ActivityAddProfileBinding((CoordinatorLayout) view, textInputLayout, textInputLayout2, button, textInputLayout3, button2, linearLayout, textInputLayout4, linearProgressIndicator, linearLayout2, textInputLayout5, textInputLayout6, textInputLayout7);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed check in the nested chain falls through to this line. The message turns the
        // ID held in i into its resource name through the view's Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityAddProfileBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, so the root gets no parent layout
        // parameters.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityAddProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here, and the view is added separately when z is true.
        // Callers passing true must therefore supply a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.activity_add_profile, viewGroup, false);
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
