package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

/**
 * Binding for activity_main: the app bar with its toolbar, mode toggle and expiry hint, the content
 * container that holds the navigation host, and the bottom navigation.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final LinearLayout bottomNavContainer;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final FrameLayout mainContentContainer;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialCardView toolbarExpireCard;

  @NonNull
  public final TextView toolbarExpireText;

  @NonNull
  public final LinearLayout toolbarModeMenu;

  @NonNull
  public final MaterialButtonToggleGroup toolbarModeToggle;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbarLayout, @NonNull LinearLayout bottomNavContainer, @NonNull CoordinatorLayout container, @NonNull FrameLayout mainContentContainer, @NonNull BottomNavigationView navView, @NonNull MaterialToolbar toolbar, @NonNull MaterialCardView toolbarExpireCard, @NonNull TextView toolbarExpireText, @NonNull LinearLayout toolbarModeMenu, @NonNull MaterialButtonToggleGroup toolbarModeToggle) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bottomNavContainer = bottomNavContainer;
    this.container = container;
    this.mainContentContainer = mainContentContainer;
    this.navView = navView;
    this.toolbar = toolbar;
    this.toolbarExpireCard = toolbarExpireCard;
    this.toolbarExpireText = toolbarExpireText;
    this.toolbarModeMenu = toolbarModeMenu;
    this.toolbarModeToggle = toolbarModeToggle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the root that bind expects.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so a break reports the first view that is missing.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_nav_container;
      LinearLayout bottomNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavContainer == null) {
        break missingId;
      }

      // The root is the container itself; it is cast, not looked up, because findChildViewById searches only children.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.main_content_container;
      FrameLayout mainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContentContainer == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_expire_card;
      MaterialCardView toolbarExpireCard = ViewBindings.findChildViewById(rootView, id);
      if (toolbarExpireCard == null) {
        break missingId;
      }

      id = R.id.toolbar_expire_text;
      TextView toolbarExpireText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarExpireText == null) {
        break missingId;
      }

      id = R.id.toolbar_mode_menu;
      LinearLayout toolbarModeMenu = ViewBindings.findChildViewById(rootView, id);
      if (toolbarModeMenu == null) {
        break missingId;
      }

      id = R.id.toolbar_mode_toggle;
      MaterialButtonToggleGroup toolbarModeToggle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarModeToggle == null) {
        break missingId;
      }

      return new ActivityMainBinding((CoordinatorLayout) rootView, appbarLayout, bottomNavContainer, container, mainContentContainer, navView, toolbar, toolbarExpireCard, toolbarExpireText, toolbarModeMenu, toolbarModeToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
