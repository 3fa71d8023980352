/*
 * Binds the sixteen child views of the settings layout, rooted at a ScrollView, so callers reach
 * cards, buttons, text views and text-input containers through fields instead of repeated lookups.
 * inflate builds the layout, optionally adds it to a parent, and hands the root to bind. bind
 * searches for each id in a fixed order and builds the binding only when all sixteen are found. A
 * missing view ends the search at once, and the exception names only that id, so supplying it may
 * expose the next missing one.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.solredex.pk.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * One of three MaterialCardView fields, with configOverrideCard and statusCard; only the card
   * itself is held by this field.
   */
  @NonNull
  public final MaterialCardView backgroundPermissionCard;

  @NonNull
  public final Button checkUpdateButton;

  /**
   * Typed as TextInputLayout, like disableMemoryLimit and dynamicNotificationEnabled, so only the
   * outer input container is bound and whatever input it wraps is reached through this layout.
   */
  @NonNull
  public final TextInputLayout checkUpdateEnabled;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final MaterialCardView configOverrideCard;

  @NonNull
  public final Button configureOverridesButton;

  @NonNull
  public final TextView dataSizeText;

  @NonNull
  public final TextInputLayout disableMemoryLimit;

  @NonNull
  public final Button dontKillMyAppButton;

  /**
   * The field name is camel case while its id, dynamic_notification_enabled, is snake case; bind
   * maps one to the other.
   */
  @NonNull
  public final TextInputLayout dynamicNotificationEnabled;

  @NonNull
  public final Button openDebugButton;

  @NonNull
  public final Button openPrivacyPolicyButton;

  @NonNull
  public final Button requestIgnoreBatteryOptimizationsButton;

  @NonNull
  public final Button startSponserButton;

  @NonNull
  public final MaterialCardView statusCard;

  @NonNull
  public final TextView versionText;

  /**
   * Private; bind is the only caller, so once constructed all sixteen fields are non-null.
   * Parameter order matches the field list and the call in bind, so adding a view means changing
   * the fields, this constructor and bind together.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialCardView backgroundPermissionCard, @NonNull Button checkUpdateButton,
      @NonNull TextInputLayout checkUpdateEnabled, @NonNull Button clearButton,
      @NonNull MaterialCardView configOverrideCard, @NonNull Button configureOverridesButton,
      @NonNull TextView dataSizeText, @NonNull TextInputLayout disableMemoryLimit,
      @NonNull Button dontKillMyAppButton, @NonNull TextInputLayout dynamicNotificationEnabled,
      @NonNull Button openDebugButton, @NonNull Button openPrivacyPolicyButton,
      @NonNull Button requestIgnoreBatteryOptimizationsButton,
      @NonNull Button startSponserButton, @NonNull MaterialCardView statusCard,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.backgroundPermissionCard = backgroundPermissionCard;
    this.checkUpdateButton = checkUpdateButton;
    this.checkUpdateEnabled = checkUpdateEnabled;
    this.clearButton = clearButton;
    this.configOverrideCard = configOverrideCard;
    this.configureOverridesButton = configureOverridesButton;
    this.dataSizeText = dataSizeText;
    this.disableMemoryLimit = disableMemoryLimit;
    this.dontKillMyAppButton = dontKillMyAppButton;
    this.dynamicNotificationEnabled = dynamicNotificationEnabled;
    this.openDebugButton = openDebugButton;
    this.openPrivacyPolicyButton = openPrivacyPolicyButton;
    this.requestIgnoreBatteryOptimizationsButton = requestIgnoreBatteryOptimizationsButton;
    this.startSponserButton = startSponserButton;
    this.statusCard = statusCard;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Narrows the View type declared by ViewBinding to ScrollView, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; when attachToParent is true the parent must
    // be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out of the block to report its resource name.
    int id;
    missingId: {
      // Ids are tried in the order written; if both backgroundPermissionCard and clearButton are
      // absent, the exception names only backgroundPermissionCard.
      id = R.id.backgroundPermissionCard;
      // The lookup returns null when no view below rootView has this id, which triggers the break;
      // a view of another class under this id fails on this assignment's cast with
      // ClassCastException instead.
      MaterialCardView backgroundPermissionCard = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPermissionCard == null) {
        break missingId;
      }

      id = R.id.checkUpdateButton;
      Button checkUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateButton == null) {
        break missingId;
      }

      id = R.id.checkUpdateEnabled;
      TextInputLayout checkUpdateEnabled = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateEnabled == null) {
        break missingId;
      }

      id = R.id.clearButton;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.configOverrideCard;
      MaterialCardView configOverrideCard = ViewBindings.findChildViewById(rootView, id);
      if (configOverrideCard == null) {
        break missingId;
      }

      id = R.id.configureOverridesButton;
      Button configureOverridesButton = ViewBindings.findChildViewById(rootView, id);
      if (configureOverridesButton == null) {
        break missingId;
      }

      id = R.id.dataSizeText;
      TextView dataSizeText = ViewBindings.findChildViewById(rootView, id);
      if (dataSizeText == null) {
        break missingId;
      }

      id = R.id.disableMemoryLimit;
      TextInputLayout disableMemoryLimit = ViewBindings.findChildViewById(rootView, id);
      if (disableMemoryLimit == null) {
        break missingId;
      }

      id = R.id.dontKillMyAppButton;
      Button dontKillMyAppButton = ViewBindings.findChildViewById(rootView, id);
      if (dontKillMyAppButton == null) {
        break missingId;
      }

      id = R.id.dynamic_notification_enabled;
      TextInputLayout dynamicNotificationEnabled = ViewBindings.findChildViewById(rootView, id);
      if (dynamicNotificationEnabled == null) {
        break missingId;
      }

      id = R.id.openDebugButton;
      Button openDebugButton = ViewBindings.findChildViewById(rootView, id);
      if (openDebugButton == null) {
        break missingId;
      }

      id = R.id.openPrivacyPolicyButton;
      Button openPrivacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (openPrivacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.requestIgnoreBatteryOptimizationsButton;
      Button requestIgnoreBatteryOptimizationsButton = ViewBindings.findChildViewById(rootView, id);
      if (requestIgnoreBatteryOptimizationsButton == null) {
        break missingId;
      }

      id = R.id.startSponserButton;
      Button startSponserButton = ViewBindings.findChildViewById(rootView, id);
      if (startSponserButton == null) {
        break missingId;
      }

      id = R.id.statusCard;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Casting rootView to ScrollView needs the bound root to be that ScrollView itself; any
      // other type throws ClassCastException after every lookup has passed.
      return new FragmentSettingsBinding((ScrollView) rootView, backgroundPermissionCard,
          checkUpdateButton, checkUpdateEnabled, clearButton, configOverrideCard,
          configureOverridesButton, dataSizeText, disableMemoryLimit, dontKillMyAppButton,
          dynamicNotificationEnabled, openDebugButton, openPrivacyPolicyButton,
          requestIgnoreBatteryOptimizationsButton, startSponserButton, statusCard, versionText);
    }
    // Reached only through a break, so id still holds the last id tried, which is the missing one;
    // getResourceName gives its full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
