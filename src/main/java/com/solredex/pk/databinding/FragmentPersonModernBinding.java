/*
 * Binds the views of the fragment_person_modern layout to typed, non-null fields, so callers reach
 * them without repeated lookups. Control enters through one of the two inflate methods, which
 * inflate the layout and pass its root to bind, or directly through bind when the view tree
 * already exists. bind looks up each id in a fixed order, stops at the first one it cannot find
 * and throws with that id's resource name. Only when every id is found does it call the private
 * constructor, which stores each reference. getRoot returns the NestedScrollView at the top of the
 * layout, and an instance holds no other state.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

/**
 * Holds one reference per bound view and never changes them after construction, so a binding stays
 * tied to the single view tree it was built from. Inflating again gives a new binding over a new
 * tree, and the two share no views.
 */
public final class FragmentPersonModernBinding implements ViewBinding {
  /**
   * The top view of the layout, kept private and exposed only through getRoot. It is the same
   * object that was passed to bind, cast to NestedScrollView there.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * First of the public view fields. Each field below is final and set once by the constructor,
   * and bind refuses to build an instance when any of their ids is absent, so callers can use them
   * without null checks.
   */
  @NonNull
  public final MaterialCardView personAccountCard;

  @NonNull
  public final View personAccountDivider;

  @NonNull
  public final LinearLayout personAccountHeader;

  @NonNull
  public final View personAccountSecurityDivider;

  @NonNull
  public final LinearLayout personAccountSecurityRow;

  @NonNull
  public final LinearLayout personBindBenefits;

  @NonNull
  public final LinearLayout personBindContainer;

  @NonNull
  public final View personChangePasswordDivider;

  @NonNull
  public final LinearLayout personChangePasswordRow;

  @NonNull
  public final TextView personChangePasswordTitle;

  @NonNull
  public final View personChannelDivider;

  @NonNull
  public final LinearLayout personChannelRow;

  @NonNull
  public final TextView personChannelSub;

  @NonNull
  public final View personCustomerDivider;

  @NonNull
  public final LinearLayout personCustomerRow;

  @NonNull
  public final TextView personCustomerSub;

  @NonNull
  public final LinearLayout personDeviceCard;

  @NonNull
  public final TextView personDeviceValue;

  @NonNull
  public final TextView personExpireBadge;

  /**
   * Declared as plain View, unlike its neighbouring value TextView, so only View methods such as
   * visibility or click handling are available through this field without a cast.
   */
  @NonNull
  public final View personExpireCard;

  @NonNull
  public final TextView personExpireValue;

  @NonNull
  public final View personGroupDivider;

  @NonNull
  public final LinearLayout personGroupRow;

  @NonNull
  public final TextView personGroupSub;

  @NonNull
  public final TextView personHeroAccount;

  @NonNull
  public final TextView personHeroFlag;

  @NonNull
  public final TextView personHeroName;

  @NonNull
  public final TextView personHeroSummary;

  @NonNull
  public final View personInviteCard;

  @NonNull
  public final TextView personInviteValue;

  /**
   * personLogin and personSignIn are both MaterialButton fields bound to separate ids. This class
   * attaches no listeners or text to either; any behaviour comes from code that holds the binding.
   */
  @NonNull
  public final MaterialButton personLogin;

  @NonNull
  public final LinearLayout personLogout;

  @NonNull
  public final ImageView personMembershipBadge;

  @NonNull
  public final LinearLayout personMembershipPromo;

  @NonNull
  public final LinearLayout personOperate;

  /**
   * A Space view, which draws nothing, so this reference is only useful for changing its size or
   * visibility to adjust spacing.
   */
  @NonNull
  public final Space personOperateGap;

  /**
   * Bound only as the grid container; any behaviour for the actions inside it has to come from the
   * caller through this reference.
   */
  @NonNull
  public final GridLayout personQuickActionGrid;

  @NonNull
  public final MaterialButton personSignIn;

  @NonNull
  public final MaterialCardView personSupportSection;

  @NonNull
  public final View personTypeCard;

  @NonNull
  public final TextView personTypeValue;

  @NonNull
  public final MaterialButton personUpdateAction;

  @NonNull
  public final MaterialCardView personUpdateCard;

  @NonNull
  public final TextView personUpdateSubtitle;

  @NonNull
  public final TextView personUpdateTitle;

  @NonNull
  public final View personUserNoCard;

  @NonNull
  public final TextView personUserNoValue;

  @NonNull
  public final TextView personVersion;

  @NonNull
  public final View personWebsiteDivider;

  @NonNull
  public final LinearLayout personWebsiteRow;

  @NonNull
  public final TextView personWebsiteSub;

  /**
   * Private, so bind is the only way to obtain an instance, and that guarantees each argument has
   * already passed its null check. The parameter order matches the call in bind one to one; adding
   * a view means changing the field, this list, the assignment and that call together.
   */
  private FragmentPersonModernBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView personAccountCard, @NonNull View personAccountDivider,
      @NonNull LinearLayout personAccountHeader, @NonNull View personAccountSecurityDivider,
      @NonNull LinearLayout personAccountSecurityRow,
      @NonNull LinearLayout personBindBenefits, @NonNull LinearLayout personBindContainer,
      @NonNull View personChangePasswordDivider, @NonNull LinearLayout personChangePasswordRow,
      @NonNull TextView personChangePasswordTitle, @NonNull View personChannelDivider,
      @NonNull LinearLayout personChannelRow, @NonNull TextView personChannelSub,
      @NonNull View personCustomerDivider, @NonNull LinearLayout personCustomerRow,
      @NonNull TextView personCustomerSub, @NonNull LinearLayout personDeviceCard,
      @NonNull TextView personDeviceValue, @NonNull TextView personExpireBadge,
      @NonNull View personExpireCard, @NonNull TextView personExpireValue,
      @NonNull View personGroupDivider, @NonNull LinearLayout personGroupRow,
      @NonNull TextView personGroupSub, @NonNull TextView personHeroAccount,
      @NonNull TextView personHeroFlag, @NonNull TextView personHeroName,
      @NonNull TextView personHeroSummary, @NonNull View personInviteCard,
      @NonNull TextView personInviteValue, @NonNull MaterialButton personLogin,
      @NonNull LinearLayout personLogout, @NonNull ImageView personMembershipBadge,
      @NonNull LinearLayout personMembershipPromo, @NonNull LinearLayout personOperate,
      @NonNull Space personOperateGap, @NonNull GridLayout personQuickActionGrid,
      @NonNull MaterialButton personSignIn, @NonNull MaterialCardView personSupportSection,
      @NonNull View personTypeCard, @NonNull TextView personTypeValue,
      @NonNull MaterialButton personUpdateAction, @NonNull MaterialCardView personUpdateCard,
      @NonNull TextView personUpdateSubtitle, @NonNull TextView personUpdateTitle,
      @NonNull View personUserNoCard, @NonNull TextView personUserNoValue,
      @NonNull TextView personVersion, @NonNull View personWebsiteDivider,
      @NonNull LinearLayout personWebsiteRow, @NonNull TextView personWebsiteSub) {
    // Plain assignments with no checks or copying; the non-null rule is enforced earlier, in bind.
    this.rootView = rootView;
    this.personAccountCard = personAccountCard;
    this.personAccountDivider = personAccountDivider;
    this.personAccountHeader = personAccountHeader;
    this.personAccountSecurityDivider = personAccountSecurityDivider;
    this.personAccountSecurityRow = personAccountSecurityRow;
    this.personBindBenefits = personBindBenefits;
    this.personBindContainer = personBindContainer;
    this.personChangePasswordDivider = personChangePasswordDivider;
    this.personChangePasswordRow = personChangePasswordRow;
    this.personChangePasswordTitle = personChangePasswordTitle;
    this.personChannelDivider = personChannelDivider;
    this.personChannelRow = personChannelRow;
    this.personChannelSub = personChannelSub;
    this.personCustomerDivider = personCustomerDivider;
    this.personCustomerRow = personCustomerRow;
    this.personCustomerSub = personCustomerSub;
    this.personDeviceCard = personDeviceCard;
    this.personDeviceValue = personDeviceValue;
    this.personExpireBadge = personExpireBadge;
    this.personExpireCard = personExpireCard;
    this.personExpireValue = personExpireValue;
    this.personGroupDivider = personGroupDivider;
    this.personGroupRow = personGroupRow;
    this.personGroupSub = personGroupSub;
    this.personHeroAccount = personHeroAccount;
    this.personHeroFlag = personHeroFlag;
    this.personHeroName = personHeroName;
    this.personHeroSummary = personHeroSummary;
    this.personInviteCard = personInviteCard;
    this.personInviteValue = personInviteValue;
    this.personLogin = personLogin;
    this.personLogout = personLogout;
    this.personMembershipBadge = personMembershipBadge;
    this.personMembershipPromo = personMembershipPromo;
    this.personOperate = personOperate;
    this.personOperateGap = personOperateGap;
    this.personQuickActionGrid = personQuickActionGrid;
    this.personSignIn = personSignIn;
    this.personSupportSection = personSupportSection;
    this.personTypeCard = personTypeCard;
    this.personTypeValue = personTypeValue;
    this.personUpdateAction = personUpdateAction;
    this.personUpdateCard = personUpdateCard;
    this.personUpdateSubtitle = personUpdateSubtitle;
    this.personUpdateTitle = personUpdateTitle;
    this.personUserNoCard = personUserNoCard;
    this.personUserNoValue = personUserNoValue;
    this.personVersion = personVersion;
    this.personWebsiteDivider = personWebsiteDivider;
    this.personWebsiteRow = personWebsiteRow;
    this.personWebsiteSub = personWebsiteSub;
  }

  /**
   * Returns the stored root as its specific NestedScrollView type, narrowing the View return type
   * declared by ViewBinding, so callers can use scroll methods without casting.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment. Without a parent, the layout
   * parameters declared on the root element are not resolved against any container, so the caller
   * must attach the returned root view itself.
   */
  @NonNull
  public static FragmentPersonModernBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. The parent, when given, supplies layout
   * parameters for the root; attachToParent decides whether the root is also added to that parent
   * before the binding is returned.
   */
  @NonNull
  public static FragmentPersonModernBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when the caller wants attachment, so the
    // returned View is always the layout root itself rather than the parent. That keeps the value
    // passed to bind a NestedScrollView, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.fragment_person_modern, parent, false);
    // Attachment is done here by hand instead. When attachToParent is true, parent must be
    // non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing id throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Builds a binding from an existing view tree, for example one inflated elsewhere. rootView must
   * be the NestedScrollView root of this layout, and every listed id must exist below it;
   * otherwise it throws instead of returning a partial binding.
   */
  @NonNull
  public static FragmentPersonModernBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path with id still
    // holding the value that failed. Every statement inside either continues to the next lookup or
    // leaves the block, so falling out of it always means a view was missing.
    missingId: {
      // Each step sets id before the lookup, not after, so that on a break the error path reports
      // the id that was actually being searched for.
      id = R.id.person_account_card;
      // findChildViewById searches the views below rootView and returns null when the id is
      // absent, which is the only condition tested. The result is assigned to the declared type
      // without any check of its own.
      MaterialCardView personAccountCard = ViewBindings.findChildViewById(rootView, id);
      if (personAccountCard == null) {
        break missingId;
      }

      id = R.id.person_account_divider;
      View personAccountDivider = ViewBindings.findChildViewById(rootView, id);
      if (personAccountDivider == null) {
        break missingId;
      }

      id = R.id.person_account_header;
      LinearLayout personAccountHeader = ViewBindings.findChildViewById(rootView, id);
      if (personAccountHeader == null) {
        break missingId;
      }

      id = R.id.person_account_security_divider;
      View personAccountSecurityDivider = ViewBindings.findChildViewById(rootView, id);
      if (personAccountSecurityDivider == null) {
        break missingId;
      }

      id = R.id.person_account_security_row;
      LinearLayout personAccountSecurityRow = ViewBindings.findChildViewById(rootView, id);
      if (personAccountSecurityRow == null) {
        break missingId;
      }

      id = R.id.person_bind_benefits;
      LinearLayout personBindBenefits = ViewBindings.findChildViewById(rootView, id);
      if (personBindBenefits == null) {
        break missingId;
      }

      id = R.id.person_bind_container;
      LinearLayout personBindContainer = ViewBindings.findChildViewById(rootView, id);
      if (personBindContainer == null) {
        break missingId;
      }

      id = R.id.person_change_password_divider;
      View personChangePasswordDivider = ViewBindings.findChildViewById(rootView, id);
      if (personChangePasswordDivider == null) {
        break missingId;
      }

      id = R.id.person_change_password_row;
      LinearLayout personChangePasswordRow = ViewBindings.findChildViewById(rootView, id);
      if (personChangePasswordRow == null) {
        break missingId;
      }

      id = R.id.person_change_password_title;
      TextView personChangePasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (personChangePasswordTitle == null) {
        break missingId;
      }

      id = R.id.person_channel_divider;
      View personChannelDivider = ViewBindings.findChildViewById(rootView, id);
      if (personChannelDivider == null) {
        break missingId;
      }

      id = R.id.person_channel_row;
      LinearLayout personChannelRow = ViewBindings.findChildViewById(rootView, id);
      if (personChannelRow == null) {
        break missingId;
      }

      id = R.id.person_channel_sub;
      TextView personChannelSub = ViewBindings.findChildViewById(rootView, id);
      if (personChannelSub == null) {
        break missingId;
      }

      id = R.id.person_customer_divider;
      View personCustomerDivider = ViewBindings.findChildViewById(rootView, id);
      if (personCustomerDivider == null) {
        break missingId;
      }

      id = R.id.person_customer_row;
      LinearLayout personCustomerRow = ViewBindings.findChildViewById(rootView, id);
      if (personCustomerRow == null) {
        break missingId;
      }

      id = R.id.person_customer_sub;
      TextView personCustomerSub = ViewBindings.findChildViewById(rootView, id);
      if (personCustomerSub == null) {
        break missingId;
      }

      // The lookups follow the same alphabetical order as the fields. When several ids are
      // missing, only the first one in this order is reported.
      id = R.id.person_device_card;
      LinearLayout personDeviceCard = ViewBindings.findChildViewById(rootView, id);
      if (personDeviceCard == null) {
        break missingId;
      }

      id = R.id.person_device_value;
      TextView personDeviceValue = ViewBindings.findChildViewById(rootView, id);
      if (personDeviceValue == null) {
        break missingId;
      }

      id = R.id.person_expire_badge;
      TextView personExpireBadge = ViewBindings.findChildViewById(rootView, id);
      if (personExpireBadge == null) {
        break missingId;
      }

      id = R.id.person_expire_card;
      View personExpireCard = ViewBindings.findChildViewById(rootView, id);
      if (personExpireCard == null) {
        break missingId;
      }

      id = R.id.person_expire_value;
      TextView personExpireValue = ViewBindings.findChildViewById(rootView, id);
      if (personExpireValue == null) {
        break missingId;
      }

      id = R.id.person_group_divider;
      View personGroupDivider = ViewBindings.findChildViewById(rootView, id);
      if (personGroupDivider == null) {
        break missingId;
      }

      id = R.id.person_group_row;
      LinearLayout personGroupRow = ViewBindings.findChildViewById(rootView, id);
      if (personGroupRow == null) {
        break missingId;
      }

      id = R.id.person_group_sub;
      TextView personGroupSub = ViewBindings.findChildViewById(rootView, id);
      if (personGroupSub == null) {
        break missingId;
      }

      id = R.id.person_hero_account;
      TextView personHeroAccount = ViewBindings.findChildViewById(rootView, id);
      if (personHeroAccount == null) {
        break missingId;
      }

      id = R.id.person_hero_flag;
      TextView personHeroFlag = ViewBindings.findChildViewById(rootView, id);
      if (personHeroFlag == null) {
        break missingId;
      }

      id = R.id.person_hero_name;
      TextView personHeroName = ViewBindings.findChildViewById(rootView, id);
      if (personHeroName == null) {
        break missingId;
      }

      id = R.id.person_hero_summary;
      TextView personHeroSummary = ViewBindings.findChildViewById(rootView, id);
      if (personHeroSummary == null) {
        break missingId;
      }

      id = R.id.person_invite_card;
      View personInviteCard = ViewBindings.findChildViewById(rootView, id);
      if (personInviteCard == null) {
        break missingId;
      }

      id = R.id.person_invite_value;
      TextView personInviteValue = ViewBindings.findChildViewById(rootView, id);
      if (personInviteValue == null) {
        break missingId;
      }

      // Same pattern for the two buttons: personLogin is checked here and personSignIn later, each
      // stopping the build on its own if absent.
      id = R.id.person_login;
      MaterialButton personLogin = ViewBindings.findChildViewById(rootView, id);
      if (personLogin == null) {
        break missingId;
      }

      id = R.id.person_logout;
      LinearLayout personLogout = ViewBindings.findChildViewById(rootView, id);
      if (personLogout == null) {
        break missingId;
      }

      id = R.id.person_membership_badge;
      ImageView personMembershipBadge = ViewBindings.findChildViewById(rootView, id);
      if (personMembershipBadge == null) {
        break missingId;
      }

      id = R.id.person_membership_promo;
      LinearLayout personMembershipPromo = ViewBindings.findChildViewById(rootView, id);
      if (personMembershipPromo == null) {
        break missingId;
      }

      id = R.id.person_operate;
      LinearLayout personOperate = ViewBindings.findChildViewById(rootView, id);
      if (personOperate == null) {
        break missingId;
      }

      id = R.id.person_operate_gap;
      Space personOperateGap = ViewBindings.findChildViewById(rootView, id);
      if (personOperateGap == null) {
        break missingId;
      }

      id = R.id.person_quick_action_grid;
      GridLayout personQuickActionGrid = ViewBindings.findChildViewById(rootView, id);
      if (personQuickActionGrid == null) {
        break missingId;
      }

      id = R.id.person_sign_in;
      MaterialButton personSignIn = ViewBindings.findChildViewById(rootView, id);
      if (personSignIn == null) {
        break missingId;
      }

      id = R.id.person_support_section;
      MaterialCardView personSupportSection = ViewBindings.findChildViewById(rootView, id);
      if (personSupportSection == null) {
        break missingId;
      }

      id = R.id.person_type_card;
      View personTypeCard = ViewBindings.findChildViewById(rootView, id);
      if (personTypeCard == null) {
        break missingId;
      }

      id = R.id.person_type_value;
      TextView personTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (personTypeValue == null) {
        break missingId;
      }

      id = R.id.person_update_action;
      MaterialButton personUpdateAction = ViewBindings.findChildViewById(rootView, id);
      if (personUpdateAction == null) {
        break missingId;
      }

      id = R.id.person_update_card;
      MaterialCardView personUpdateCard = ViewBindings.findChildViewById(rootView, id);
      if (personUpdateCard == null) {
        break missingId;
      }

      id = R.id.person_update_subtitle;
      TextView personUpdateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (personUpdateSubtitle == null) {
        break missingId;
      }

      id = R.id.person_update_title;
      TextView personUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (personUpdateTitle == null) {
        break missingId;
      }

      id = R.id.person_user_no_card;
      View personUserNoCard = ViewBindings.findChildViewById(rootView, id);
      if (personUserNoCard == null) {
        break missingId;
      }

      id = R.id.person_user_no_value;
      TextView personUserNoValue = ViewBindings.findChildViewById(rootView, id);
      if (personUserNoValue == null) {
        break missingId;
      }

      // personVersion is a TextView like the other value fields; bind only finds it and leaves its
      // text unchanged.
      id = R.id.person_version;
      TextView personVersion = ViewBindings.findChildViewById(rootView, id);
      if (personVersion == null) {
        break missingId;
      }

      id = R.id.person_website_divider;
      View personWebsiteDivider = ViewBindings.findChildViewById(rootView, id);
      if (personWebsiteDivider == null) {
        break missingId;
      }

      id = R.id.person_website_row;
      LinearLayout personWebsiteRow = ViewBindings.findChildViewById(rootView, id);
      if (personWebsiteRow == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all of the view fields above were found.
      id = R.id.person_website_sub;
      TextView personWebsiteSub = ViewBindings.findChildViewById(rootView, id);
      if (personWebsiteSub == null) {
        break missingId;
      }

      // Casts the root without checking its type; a root of a different class throws
      // ClassCastException here instead of the missing-view error. The argument list must stay in
      // the constructor's parameter order.
      return new FragmentPersonModernBinding((NestedScrollView) rootView, personAccountCard,
          personAccountDivider, personAccountHeader, personAccountSecurityDivider,
          personAccountSecurityRow, personBindBenefits, personBindContainer,
          personChangePasswordDivider, personChangePasswordRow, personChangePasswordTitle,
          personChannelDivider, personChannelRow, personChannelSub, personCustomerDivider,
          personCustomerRow, personCustomerSub, personDeviceCard, personDeviceValue,
          personExpireBadge, personExpireCard, personExpireValue, personGroupDivider,
          personGroupRow, personGroupSub, personHeroAccount, personHeroFlag, personHeroName,
          personHeroSummary, personInviteCard, personInviteValue, personLogin, personLogout,
          personMembershipBadge, personMembershipPromo, personOperate, personOperateGap,
          personQuickActionGrid, personSignIn, personSupportSection, personTypeCard,
          personTypeValue, personUpdateAction, personUpdateCard, personUpdateSubtitle,
          personUpdateTitle, personUserNoCard, personUserNoValue, personVersion,
          personWebsiteDivider, personWebsiteRow, personWebsiteSub);
    }
    // Reached only through a break, with id holding the first id that was not found.
    // getResourceName turns it into a readable name; for an id not known to the resources it
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view as a NullPointerException whose message names the failing resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
