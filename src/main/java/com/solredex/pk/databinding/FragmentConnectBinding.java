/*
 * Wraps the fragment_connect layout so callers get typed references to its views instead of
 * looking each one up themselves. Callers either call inflate, which builds the view tree from
 * R.layout.fragment_connect and passes its root on, or call bind on an already built tree. bind
 * looks up every required id in a fixed order, casts each result to its declared type and throws
 * as soon as one id is absent, so a binding object exists only when every view is present. The
 * binding stores the references in public final fields, and getRoot hands back the root view that
 * bind received.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solredex.pk.R;
import com.solredex.pk.ui.widget.HomeConnectionView;

/**
 * Layout binding for file res/layout/fragment_connect.xml.
 */
public final class FragmentConnectBinding implements ViewBinding {
  /**
   * Holds the exact view given to bind. getRoot returns it, and it is the same object as
   * coordinatorLayout, because both come from casting that one argument.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is set once in the constructor and never changes. Because bind returns
   * only after every lookup has found a view, no field of a returned binding holds null.
   */
  @NonNull
  public final TextView connecting;

  @NonNull
  public final TextView connectingLegacy;

  /**
   * Uses the app's own widget type, so the view with id connection_state_view must be a
   * HomeConnectionView or a subclass. Otherwise the assignment inside bind throws
   * ClassCastException.
   */
  @NonNull
  public final HomeConnectionView connectionStateView;

  /**
   * Not found by id: bind fills it by casting the root view itself. Code that reaches the root
   * through this field or through getRoot is touching the same instance.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView countryGroupIcon;

  @NonNull
  public final TextView countryGroupNode;

  @NonNull
  public final TextView countryGroupTitle;

  /**
   * Declared as MaterialCardView, while freeActivityGuide and toolboxGuide are declared as
   * CardView. MaterialCardView extends CardView, but only the fields typed MaterialCardView expose
   * its extra methods without a cast.
   */
  @NonNull
  public final MaterialCardView countryGroups;

  @NonNull
  public final TextView dailyFreeCountdown;

  @NonNull
  public final MaterialCardView dailyFreeGuide;

  @NonNull
  public final ImageView dailyFreeIcon;

  @NonNull
  public final TextView dailyFreeLabel;

  @NonNull
  public final MaterialCardView expireCard;

  /**
   * Both expireCard and expireCardLegacy, and each of their icon, label and text views, are
   * required by bind. The layout must therefore contain both sets of ids, even if callers hide one
   * set at runtime.
   */
  @NonNull
  public final MaterialCardView expireCardLegacy;

  @NonNull
  public final ImageView expireIcon;

  @NonNull
  public final ImageView expireIconLegacy;

  @NonNull
  public final TextView expireLabel;

  @NonNull
  public final TextView expireLabelLegacy;

  @NonNull
  public final TextView expireText;

  @NonNull
  public final TextView expireTextLegacy;

  @NonNull
  public final CardView freeActivityGuide;

  @NonNull
  public final ImageView freeActivityIcon;

  @NonNull
  public final TextView freeActivityLabel;

  @NonNull
  public final MaterialButton global;

  @NonNull
  public final MaterialCardView guideHintBubble;

  @NonNull
  public final ImageView guideHintPointer;

  @NonNull
  public final TextView guideHintText;

  @NonNull
  public final MaterialCardView guideMenuEntry;

  @NonNull
  public final ImageView guideMenuIcon;

  @NonNull
  public final FrameLayout guideOverlay;

  @NonNull
  public final TextView jumpButton;

  /**
   * Kept separate from jumpButton because the two views have distinct ids, jump_button and
   * jump_button_2. Each one is checked on its own in bind.
   */
  @NonNull
  public final TextView jumpButton2;

  /**
   * Typed as FloatingActionButton. The view with id log_btn must be that class or a subclass, or
   * bind fails at the assignment.
   */
  @NonNull
  public final FloatingActionButton logBtn;

  @NonNull
  public final LinearLayout modeExpireRow;

  @NonNull
  public final MaterialButton nodes;

  @NonNull
  public final FrameLayout nodesContainer;

  @NonNull
  public final TextView nodesVipBadge;

  @NonNull
  public final LinearLayout notificationBar;

  @NonNull
  public final ImageView notificationClose;

  @NonNull
  public final LinearLayout notificationContent;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final LinearLayout notificationRow1;

  @NonNull
  public final LinearLayout notificationRow2;

  @NonNull
  public final TextView notificationTitle1;

  @NonNull
  public final TextView notificationTitle2;

  @NonNull
  public final MaterialButton rule;

  /**
   * Typed as ConstraintLayout rather than a button class. Click handling set on it applies to the
   * layout as a whole.
   */
  @NonNull
  public final ConstraintLayout startButton;

  /**
   * Typed only as View, like startButtonHalo. Callers can use just the View methods unless they
   * cast, and any view class with this id satisfies bind.
   */
  @NonNull
  public final View startButtonCircle;

  @NonNull
  public final LinearLayout startButtonContent;

  @NonNull
  public final LinearLayout startButtonGuide;

  @NonNull
  public final ImageView startButtonGuideArrow;

  @NonNull
  public final LinearLayout startButtonGuideBubble;

  @NonNull
  public final TextView startButtonGuideConfirm;

  @NonNull
  public final TextView startButtonGuideText;

  @NonNull
  public final View startButtonHalo;

  @NonNull
  public final TextView startButtonHint;

  @NonNull
  public final ImageView startButtonIcon;

  @NonNull
  public final MaterialCardView taskGuide;

  /**
   * Typed as MaterialButtonToggleGroup, the container whose child buttons are checked as a group.
   * Replacing it in the layout with a different class makes bind throw ClassCastException.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  @NonNull
  public final CardView toolboxGuide;

  @NonNull
  public final ImageView toolboxGuideIcon;

  @NonNull
  public final TextView toolboxGuideLabel;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * lookup has succeeded. Many parameters share a type, such as dozens of TextViews. A call that
   * swaps two of them still compiles and silently wires a field to the wrong view, so the argument
   * list in bind must follow this parameter order exactly.
   */
  private FragmentConnectBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView connecting, @NonNull TextView connectingLegacy,
      @NonNull HomeConnectionView connectionStateView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView countryGroupIcon,
      @NonNull TextView countryGroupNode, @NonNull TextView countryGroupTitle,
      @NonNull MaterialCardView countryGroups, @NonNull TextView dailyFreeCountdown,
      @NonNull MaterialCardView dailyFreeGuide, @NonNull ImageView dailyFreeIcon,
      @NonNull TextView dailyFreeLabel, @NonNull MaterialCardView expireCard,
      @NonNull MaterialCardView expireCardLegacy, @NonNull ImageView expireIcon,
      @NonNull ImageView expireIconLegacy, @NonNull TextView expireLabel,
      @NonNull TextView expireLabelLegacy, @NonNull TextView expireText,
      @NonNull TextView expireTextLegacy, @NonNull CardView freeActivityGuide,
      @NonNull ImageView freeActivityIcon, @NonNull TextView freeActivityLabel,
      @NonNull MaterialButton global, @NonNull MaterialCardView guideHintBubble,
      @NonNull ImageView guideHintPointer, @NonNull TextView guideHintText,
      @NonNull MaterialCardView guideMenuEntry, @NonNull ImageView guideMenuIcon,
      @NonNull FrameLayout guideOverlay, @NonNull TextView jumpButton,
      @NonNull TextView jumpButton2, @NonNull FloatingActionButton logBtn,
      @NonNull LinearLayout modeExpireRow, @NonNull MaterialButton nodes,
      @NonNull FrameLayout nodesContainer, @NonNull TextView nodesVipBadge,
      @NonNull LinearLayout notificationBar, @NonNull ImageView notificationClose,
      @NonNull LinearLayout notificationContent, @NonNull ImageView notificationIcon,
      @NonNull LinearLayout notificationRow1, @NonNull LinearLayout notificationRow2,
      @NonNull TextView notificationTitle1, @NonNull TextView notificationTitle2,
      @NonNull MaterialButton rule, @NonNull ConstraintLayout startButton,
      @NonNull View startButtonCircle, @NonNull LinearLayout startButtonContent,
      @NonNull LinearLayout startButtonGuide, @NonNull ImageView startButtonGuideArrow,
      @NonNull LinearLayout startButtonGuideBubble, @NonNull TextView startButtonGuideConfirm,
      @NonNull TextView startButtonGuideText, @NonNull View startButtonHalo,
      @NonNull TextView startButtonHint, @NonNull ImageView startButtonIcon,
      @NonNull MaterialCardView taskGuide, @NonNull MaterialButtonToggleGroup toggleButton,
      @NonNull CardView toolboxGuide, @NonNull ImageView toolboxGuideIcon,
      @NonNull TextView toolboxGuideLabel) {
    // Plain field stores with no checks. Non-null values come from bind's lookups, not from this
    // constructor.
    this.rootView = rootView;
    this.connecting = connecting;
    this.connectingLegacy = connectingLegacy;
    this.connectionStateView = connectionStateView;
    this.coordinatorLayout = coordinatorLayout;
    this.countryGroupIcon = countryGroupIcon;
    this.countryGroupNode = countryGroupNode;
    this.countryGroupTitle = countryGroupTitle;
    this.countryGroups = countryGroups;
    this.dailyFreeCountdown = dailyFreeCountdown;
    this.dailyFreeGuide = dailyFreeGuide;
    this.dailyFreeIcon = dailyFreeIcon;
    this.dailyFreeLabel = dailyFreeLabel;
    this.expireCard = expireCard;
    this.expireCardLegacy = expireCardLegacy;
    this.expireIcon = expireIcon;
    this.expireIconLegacy = expireIconLegacy;
    this.expireLabel = expireLabel;
    this.expireLabelLegacy = expireLabelLegacy;
    this.expireText = expireText;
    this.expireTextLegacy = expireTextLegacy;
    this.freeActivityGuide = freeActivityGuide;
    this.freeActivityIcon = freeActivityIcon;
    this.freeActivityLabel = freeActivityLabel;
    this.global = global;
    this.guideHintBubble = guideHintBubble;
    this.guideHintPointer = guideHintPointer;
    this.guideHintText = guideHintText;
    this.guideMenuEntry = guideMenuEntry;
    this.guideMenuIcon = guideMenuIcon;
    this.guideOverlay = guideOverlay;
    this.jumpButton = jumpButton;
    this.jumpButton2 = jumpButton2;
    this.logBtn = logBtn;
    this.modeExpireRow = modeExpireRow;
    this.nodes = nodes;
    this.nodesContainer = nodesContainer;
    this.nodesVipBadge = nodesVipBadge;
    this.notificationBar = notificationBar;
    this.notificationClose = notificationClose;
    this.notificationContent = notificationContent;
    this.notificationIcon = notificationIcon;
    this.notificationRow1 = notificationRow1;
    this.notificationRow2 = notificationRow2;
    this.notificationTitle1 = notificationTitle1;
    this.notificationTitle2 = notificationTitle2;
    this.rule = rule;
    this.startButton = startButton;
    this.startButtonCircle = startButtonCircle;
    this.startButtonContent = startButtonContent;
    this.startButtonGuide = startButtonGuide;
    this.startButtonGuideArrow = startButtonGuideArrow;
    this.startButtonGuideBubble = startButtonGuideBubble;
    this.startButtonGuideConfirm = startButtonGuideConfirm;
    this.startButtonGuideText = startButtonGuideText;
    this.startButtonHalo = startButtonHalo;
    this.startButtonHint = startButtonHint;
    this.startButtonIcon = startButtonIcon;
    this.taskGuide = taskGuide;
    this.toggleButton = toggleButton;
    this.toolboxGuide = toolboxGuide;
    this.toolboxGuideIcon = toolboxGuideIcon;
    this.toolboxGuideLabel = toolboxGuideLabel;
  }

  /**
   * Meets the ViewBinding contract by returning the root view that bind received. For a binding
   * made by inflate, that is the view freshly inflated from fragment_connect.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's root element have no parent
   * to build layout params for. The returned root is left detached for the caller to place.
   */
  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it. When it
   * is false, parent may be null and is used only while inflating.
   */
  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params that
    // match the parent without adding it yet. Adding is done separately below, so this method
    // holds the root either way and can pass it to bind.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    // The root is added to parent before bind runs. If a required view is missing, bind throws,
    // but the incomplete tree has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate overload ends here, so inflating a layout that lacks any required id fails
    // here with the exception thrown by bind.
    return bind(root);
  }

  /**
   * The root must itself be a CoordinatorLayout, and its descendants must carry every id looked up
   * below with a matching class. The method returns a binding or throws; it never returns null.
   */
  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up. When a lookup fails and control leaves the
    // labeled block, this value names the id that was missing.
    int id;
    // The labeled block gives one exit for every failed lookup. Each break skips the remaining
    // lookups and the return, and falls through to the exception code after the block.
    missingId: {
      id = R.id.connecting;
      // ViewBindings.findChildViewById searches below rootView and returns null when no view has
      // the id. The generic result is cast to TextView at this assignment, so a view of another
      // class throws ClassCastException instead of returning null.
      TextView connecting = ViewBindings.findChildViewById(rootView, id);
      if (connecting == null) {
        break missingId;
      }

      id = R.id.connecting_legacy;
      TextView connectingLegacy = ViewBindings.findChildViewById(rootView, id);
      if (connectingLegacy == null) {
        break missingId;
      }

      id = R.id.connection_state_view;
      HomeConnectionView connectionStateView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStateView == null) {
        break missingId;
      }

      // Runs after the first three lookups. A root that is not a CoordinatorLayout passes those
      // lookups and then throws ClassCastException here, not the missing-view exception.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Lookups run in the same order as the fields. If several ids are absent, the exception
      // reports only the first one reached, and fixing it may reveal the next.
      id = R.id.country_group_icon;
      TextView countryGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryGroupIcon == null) {
        break missingId;
      }

      id = R.id.country_group_node;
      TextView countryGroupNode = ViewBindings.findChildViewById(rootView, id);
      if (countryGroupNode == null) {
        break missingId;
      }

      id = R.id.country_group_title;
      TextView countryGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (countryGroupTitle == null) {
        break missingId;
      }

      id = R.id.country_groups;
      MaterialCardView countryGroups = ViewBindings.findChildViewById(rootView, id);
      if (countryGroups == null) {
        break missingId;
      }

      id = R.id.daily_free_countdown;
      TextView dailyFreeCountdown = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeCountdown == null) {
        break missingId;
      }

      id = R.id.daily_free_guide;
      MaterialCardView dailyFreeGuide = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeGuide == null) {
        break missingId;
      }

      id = R.id.daily_free_icon;
      ImageView dailyFreeIcon = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeIcon == null) {
        break missingId;
      }

      id = R.id.daily_free_label;
      TextView dailyFreeLabel = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeLabel == null) {
        break missingId;
      }

      id = R.id.expire_card;
      MaterialCardView expireCard = ViewBindings.findChildViewById(rootView, id);
      if (expireCard == null) {
        break missingId;
      }

      id = R.id.expire_card_legacy;
      MaterialCardView expireCardLegacy = ViewBindings.findChildViewById(rootView, id);
      if (expireCardLegacy == null) {
        break missingId;
      }

      id = R.id.expire_icon;
      ImageView expireIcon = ViewBindings.findChildViewById(rootView, id);
      if (expireIcon == null) {
        break missingId;
      }

      id = R.id.expire_icon_legacy;
      ImageView expireIconLegacy = ViewBindings.findChildViewById(rootView, id);
      if (expireIconLegacy == null) {
        break missingId;
      }

      id = R.id.expire_label;
      TextView expireLabel = ViewBindings.findChildViewById(rootView, id);
      if (expireLabel == null) {
        break missingId;
      }

      id = R.id.expire_label_legacy;
      TextView expireLabelLegacy = ViewBindings.findChildViewById(rootView, id);
      if (expireLabelLegacy == null) {
        break missingId;
      }

      id = R.id.expire_text;
      TextView expireText = ViewBindings.findChildViewById(rootView, id);
      if (expireText == null) {
        break missingId;
      }

      id = R.id.expire_text_legacy;
      TextView expireTextLegacy = ViewBindings.findChildViewById(rootView, id);
      if (expireTextLegacy == null) {
        break missingId;
      }

      id = R.id.free_activity_guide;
      CardView freeActivityGuide = ViewBindings.findChildViewById(rootView, id);
      if (freeActivityGuide == null) {
        break missingId;
      }

      id = R.id.free_activity_icon;
      ImageView freeActivityIcon = ViewBindings.findChildViewById(rootView, id);
      if (freeActivityIcon == null) {
        break missingId;
      }

      id = R.id.free_activity_label;
      TextView freeActivityLabel = ViewBindings.findChildViewById(rootView, id);
      if (freeActivityLabel == null) {
        break missingId;
      }

      // For example, if the layout had no view with id global, every check before this one passes,
      // id is left equal to R.id.global, and the break here skips every lookup after it. The
      // thrown message then ends with the resource name of that id, in package:type/entry form
      // ending in id/global.
      id = R.id.global;
      MaterialButton global = ViewBindings.findChildViewById(rootView, id);
      if (global == null) {
        break missingId;
      }

      id = R.id.guide_hint_bubble;
      MaterialCardView guideHintBubble = ViewBindings.findChildViewById(rootView, id);
      if (guideHintBubble == null) {
        break missingId;
      }

      id = R.id.guide_hint_pointer;
      ImageView guideHintPointer = ViewBindings.findChildViewById(rootView, id);
      if (guideHintPointer == null) {
        break missingId;
      }

      id = R.id.guide_hint_text;
      TextView guideHintText = ViewBindings.findChildViewById(rootView, id);
      if (guideHintText == null) {
        break missingId;
      }

      id = R.id.guide_menu_entry;
      MaterialCardView guideMenuEntry = ViewBindings.findChildViewById(rootView, id);
      if (guideMenuEntry == null) {
        break missingId;
      }

      id = R.id.guide_menu_icon;
      ImageView guideMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideMenuIcon == null) {
        break missingId;
      }

      id = R.id.guide_overlay;
      FrameLayout guideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (guideOverlay == null) {
        break missingId;
      }

      id = R.id.jump_button;
      TextView jumpButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpButton == null) {
        break missingId;
      }

      id = R.id.jump_button_2;
      TextView jumpButton2 = ViewBindings.findChildViewById(rootView, id);
      if (jumpButton2 == null) {
        break missingId;
      }

      id = R.id.log_btn;
      FloatingActionButton logBtn = ViewBindings.findChildViewById(rootView, id);
      if (logBtn == null) {
        break missingId;
      }

      id = R.id.mode_expire_row;
      LinearLayout modeExpireRow = ViewBindings.findChildViewById(rootView, id);
      if (modeExpireRow == null) {
        break missingId;
      }

      id = R.id.nodes;
      MaterialButton nodes = ViewBindings.findChildViewById(rootView, id);
      if (nodes == null) {
        break missingId;
      }

      // nodes_container and nodes are looked up separately from the same root. bind does not check
      // that nodes sits inside nodesContainer; the layout decides any nesting.
      id = R.id.nodes_container;
      FrameLayout nodesContainer = ViewBindings.findChildViewById(rootView, id);
      if (nodesContainer == null) {
        break missingId;
      }

      id = R.id.nodes_vip_badge;
      TextView nodesVipBadge = ViewBindings.findChildViewById(rootView, id);
      if (nodesVipBadge == null) {
        break missingId;
      }

      id = R.id.notification_bar;
      LinearLayout notificationBar = ViewBindings.findChildViewById(rootView, id);
      if (notificationBar == null) {
        break missingId;
      }

      id = R.id.notification_close;
      ImageView notificationClose = ViewBindings.findChildViewById(rootView, id);
      if (notificationClose == null) {
        break missingId;
      }

      id = R.id.notification_content;
      LinearLayout notificationContent = ViewBindings.findChildViewById(rootView, id);
      if (notificationContent == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notification_row_1;
      LinearLayout notificationRow1 = ViewBindings.findChildViewById(rootView, id);
      if (notificationRow1 == null) {
        break missingId;
      }

      id = R.id.notification_row_2;
      LinearLayout notificationRow2 = ViewBindings.findChildViewById(rootView, id);
      if (notificationRow2 == null) {
        break missingId;
      }

      id = R.id.notification_title1;
      TextView notificationTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle1 == null) {
        break missingId;
      }

      id = R.id.notification_title2;
      TextView notificationTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle2 == null) {
        break missingId;
      }

      id = R.id.rule;
      MaterialButton rule = ViewBindings.findChildViewById(rootView, id);
      if (rule == null) {
        break missingId;
      }

      // The button ids start_button through start_button_icon are each looked up from the root.
      // bind does not check how these views are nested, only that each one exists with the right
      // class.
      id = R.id.start_button;
      ConstraintLayout startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.start_button_circle;
      View startButtonCircle = ViewBindings.findChildViewById(rootView, id);
      if (startButtonCircle == null) {
        break missingId;
      }

      id = R.id.start_button_content;
      LinearLayout startButtonContent = ViewBindings.findChildViewById(rootView, id);
      if (startButtonContent == null) {
        break missingId;
      }

      id = R.id.start_button_guide;
      LinearLayout startButtonGuide = ViewBindings.findChildViewById(rootView, id);
      if (startButtonGuide == null) {
        break missingId;
      }

      id = R.id.start_button_guide_arrow;
      ImageView startButtonGuideArrow = ViewBindings.findChildViewById(rootView, id);
      if (startButtonGuideArrow == null) {
        break missingId;
      }

      id = R.id.start_button_guide_bubble;
      LinearLayout startButtonGuideBubble = ViewBindings.findChildViewById(rootView, id);
      if (startButtonGuideBubble == null) {
        break missingId;
      }

      id = R.id.start_button_guide_confirm;
      TextView startButtonGuideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (startButtonGuideConfirm == null) {
        break missingId;
      }

      id = R.id.start_button_guide_text;
      TextView startButtonGuideText = ViewBindings.findChildViewById(rootView, id);
      if (startButtonGuideText == null) {
        break missingId;
      }

      id = R.id.start_button_halo;
      View startButtonHalo = ViewBindings.findChildViewById(rootView, id);
      if (startButtonHalo == null) {
        break missingId;
      }

      id = R.id.start_button_hint;
      TextView startButtonHint = ViewBindings.findChildViewById(rootView, id);
      if (startButtonHint == null) {
        break missingId;
      }

      id = R.id.start_button_icon;
      ImageView startButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (startButtonIcon == null) {
        break missingId;
      }

      id = R.id.task_guide;
      MaterialCardView taskGuide = ViewBindings.findChildViewById(rootView, id);
      if (taskGuide == null) {
        break missingId;
      }

      id = R.id.toggle_button;
      MaterialButtonToggleGroup toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toolbox_guide;
      CardView toolboxGuide = ViewBindings.findChildViewById(rootView, id);
      if (toolboxGuide == null) {
        break missingId;
      }

      id = R.id.toolbox_guide_icon;
      ImageView toolboxGuideIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolboxGuideIcon == null) {
        break missingId;
      }

      // This is the last check. Reaching the return below means all ids checked in this block
      // resolved to views of their declared types.
      id = R.id.toolbox_guide_label;
      TextView toolboxGuideLabel = ViewBindings.findChildViewById(rootView, id);
      if (toolboxGuideLabel == null) {
        break missingId;
      }

      // Casts rootView again for the first argument, so rootView and coordinatorLayout are the
      // same instance. The order of the remaining arguments must match the constructor's parameter
      // list.
      return new FragmentConnectBinding((CoordinatorLayout) rootView, connecting, connectingLegacy,
          connectionStateView, coordinatorLayout, countryGroupIcon, countryGroupNode,
          countryGroupTitle, countryGroups, dailyFreeCountdown, dailyFreeGuide, dailyFreeIcon,
          dailyFreeLabel, expireCard, expireCardLegacy, expireIcon, expireIconLegacy, expireLabel,
          expireLabelLegacy, expireText, expireTextLegacy, freeActivityGuide, freeActivityIcon,
          freeActivityLabel, global, guideHintBubble, guideHintPointer, guideHintText,
          guideMenuEntry, guideMenuIcon, guideOverlay, jumpButton, jumpButton2, logBtn,
          modeExpireRow, nodes, nodesContainer, nodesVipBadge, notificationBar, notificationClose,
          notificationContent, notificationIcon, notificationRow1, notificationRow2,
          notificationTitle1, notificationTitle2, rule, startButton, startButtonCircle,
          startButtonContent, startButtonGuide, startButtonGuideArrow, startButtonGuideBubble,
          startButtonGuideConfirm, startButtonGuideText, startButtonHalo, startButtonHint,
          startButtonIcon, taskGuide, toggleButton, toolboxGuide, toolboxGuideIcon,
          toolboxGuideLabel);
    }
    // Reached only through a break, after id has been set to the failed lookup. getResourceName
    // turns the number into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException whose message names the missing id. Callers of inflate and
    // bind see this exception when the layout lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
