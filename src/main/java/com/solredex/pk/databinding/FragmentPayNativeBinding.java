/*
 * Holds typed references to the views of the fragment_pay_native layout, so callers can reach each
 * widget through a field instead of calling findViewById themselves. The static inflate methods
 * inflate that layout and pass its top view to bind. bind looks up each required child by id, in a
 * fixed order, and hands them all to the private constructor, which stores them in final fields.
 * If any id cannot be found, bind throws before a binding exists, so a caller never receives a
 * partly filled instance. After construction the object is read-only, and getRoot returns the same
 * top view that was bound.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class FragmentPayNativeBinding implements ViewBinding {
  /**
   * The layout's top view itself, which bind receives as rootView rather than finding by id. It is
   * typed LinearLayout because bind casts the view it is given to that class. getRoot hands this
   * exact reference back, and a fragment would typically use it as its content view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buyButton;

  /**
   * couponActionText and the two summary texts are plain TextViews, so any TextView subclass in
   * the layout also fits. couponSummaryCard is declared LinearLayout, not a card view class. Its
   * field type and its matching local in bind must be changed together with the layout, or bind
   * throws ClassCastException when it assigns the found view.
   */
  @NonNull
  public final TextView couponActionText;

  @NonNull
  public final LinearLayout couponSummaryCard;

  @NonNull
  public final TextView couponSummarySubText;

  @NonNull
  public final TextView couponSummaryText;

  /**
   * The five FAQ answers are separate numbered fields, not an array or list. Code that walks them
   * as rows has to pair them by number with the matching question, icon and item fields, for
   * example newUserFaqAnswer3 with newUserFaqQuestion3, newUserFaqIcon3 and newUserFaqItem3.
   */
  @NonNull
  public final TextView newUserFaqAnswer1;

  @NonNull
  public final TextView newUserFaqAnswer2;

  @NonNull
  public final TextView newUserFaqAnswer3;

  @NonNull
  public final TextView newUserFaqAnswer4;

  @NonNull
  public final TextView newUserFaqAnswer5;

  /**
   * The views under each card are looked up from the root, not from the card. So moving a view to
   * a different parent inside the layout does not change its field, as long as its id stays unique
   * in the tree.
   */
  @NonNull
  public final MaterialCardView newUserFaqCard;

  /**
   * Each FAQ icon is declared ImageView, so any ImageView subclass works, including the AppCompat
   * ones. Like the answers, they are numbered 1 to 5 with one field per row.
   */
  @NonNull
  public final ImageView newUserFaqIcon1;

  @NonNull
  public final ImageView newUserFaqIcon2;

  @NonNull
  public final ImageView newUserFaqIcon3;

  @NonNull
  public final ImageView newUserFaqIcon4;

  @NonNull
  public final ImageView newUserFaqIcon5;

  /**
   * The five FAQ item containers are LinearLayouts. Each presumably wraps its question, answer and
   * icon of the same number, but the binding keeps the inner views as fields of their own, so
   * callers never need to search inside an item.
   */
  @NonNull
  public final LinearLayout newUserFaqItem1;

  @NonNull
  public final LinearLayout newUserFaqItem2;

  @NonNull
  public final LinearLayout newUserFaqItem3;

  @NonNull
  public final LinearLayout newUserFaqItem4;

  @NonNull
  public final LinearLayout newUserFaqItem5;

  /**
   * newUserFaqList is a separate LinearLayout field from the five items. It can be shown or hidden
   * as a whole without touching each item.
   */
  @NonNull
  public final LinearLayout newUserFaqList;

  @NonNull
  public final TextView newUserFaqQuestion1;

  @NonNull
  public final TextView newUserFaqQuestion2;

  @NonNull
  public final TextView newUserFaqQuestion3;

  @NonNull
  public final TextView newUserFaqQuestion4;

  @NonNull
  public final TextView newUserFaqQuestion5;

  /**
   * newUserFaqTitle is the last field of the FAQ group. Fields are sorted by id name, so members
   * of a group stay together only as long as their ids share a prefix.
   */
  @NonNull
  public final TextView newUserFaqTitle;

  /**
   * The half-year group has seven views sharing one id prefix: a MaterialCardView, five TextViews
   * and an ImageView. The year, quarter and month groups follow the same card, price and
   * SelectedTag pattern. The SelectedTag fields are ImageViews, not text.
   */
  @NonNull
  public final MaterialCardView newUserHalfYearCard;

  @NonNull
  public final TextView newUserHalfYearDeviceBenefit;

  @NonNull
  public final TextView newUserHalfYearExtra;

  @NonNull
  public final TextView newUserHalfYearNote;

  @NonNull
  public final TextView newUserHalfYearPrice;

  @NonNull
  public final ImageView newUserHalfYearSelectedTag;

  @NonNull
  public final TextView newUserHalfYearTitle;

  /**
   * newUserHeroCard is a card with no sibling fields under its prefix. Any text or image inside it
   * is not reachable through this binding unless it carries an id of its own.
   */
  @NonNull
  public final MaterialCardView newUserHeroCard;

  /**
   * The lifetime group carries Audience, Runtime, Saving and Subtitle texts that the other plan
   * groups lack. Code that shows or hides views per plan cannot treat every group as having the
   * same set of views.
   */
  @NonNull
  public final TextView newUserLifetimeAudience;

  @NonNull
  public final MaterialCardView newUserLifetimeCard;

  @NonNull
  public final TextView newUserLifetimeDeviceBenefit;

  @NonNull
  public final TextView newUserLifetimePrice;

  @NonNull
  public final TextView newUserLifetimeRuntime;

  @NonNull
  public final TextView newUserLifetimeSaving;

  @NonNull
  public final ImageView newUserLifetimeSelectedTag;

  @NonNull
  public final TextView newUserLifetimeSubtitle;

  @NonNull
  public final TextView newUserLifetimeTitle;

  /**
   * The month group has two numbered notes, Note1 and Note2, where the half-year, quarter and year
   * groups have a single Note. It also has an Advice text in place of an Extra.
   */
  @NonNull
  public final TextView newUserMonthAdvice;

  @NonNull
  public final MaterialCardView newUserMonthCard;

  @NonNull
  public final TextView newUserMonthDeviceBenefit;

  @NonNull
  public final TextView newUserMonthNote1;

  @NonNull
  public final TextView newUserMonthNote2;

  @NonNull
  public final TextView newUserMonthPrice;

  @NonNull
  public final ImageView newUserMonthSelectedTag;

  @NonNull
  public final TextView newUserMonthTitle;

  /**
   * The views under the newUserPk prefix split into a lifetime card group and a year card group.
   * Badge and Foot texts appear only in these two groups.
   */
  @NonNull
  public final TextView newUserPkLifetimeBadge;

  @NonNull
  public final MaterialCardView newUserPkLifetimeCard;

  @NonNull
  public final TextView newUserPkLifetimeDeviceBenefit;

  @NonNull
  public final TextView newUserPkLifetimeFoot;

  @NonNull
  public final TextView newUserPkLifetimeNote1;

  @NonNull
  public final TextView newUserPkLifetimeNote2;

  @NonNull
  public final TextView newUserPkLifetimePrice;

  @NonNull
  public final ImageView newUserPkLifetimeSelectedTag;

  @NonNull
  public final TextView newUserPkLifetimeTitle;

  /**
   * newUserPkSection is declared FrameLayout, a different container type from the LinearLayout
   * groups elsewhere. Recommend, Subtitle and Title sit beside it as top-level fields of their
   * own.
   */
  @NonNull
  public final TextView newUserPkRecommend;

  @NonNull
  public final FrameLayout newUserPkSection;

  @NonNull
  public final TextView newUserPkSubtitle;

  @NonNull
  public final TextView newUserPkTitle;

  /**
   * The Pk year group mirrors the Pk lifetime group except that it has a single Note where the
   * lifetime group has Note1 and Note2.
   */
  @NonNull
  public final TextView newUserPkYearBadge;

  @NonNull
  public final MaterialCardView newUserPkYearCard;

  @NonNull
  public final TextView newUserPkYearDeviceBenefit;

  @NonNull
  public final TextView newUserPkYearFoot;

  @NonNull
  public final TextView newUserPkYearNote;

  @NonNull
  public final TextView newUserPkYearPrice;

  @NonNull
  public final ImageView newUserPkYearSelectedTag;

  @NonNull
  public final TextView newUserPkYearTitle;

  /**
   * The promo group is the largest block of views under one prefix. It has one MaterialCardView
   * and one ImageView SelectedTag, and every other member is a TextView, including OriginalPrice,
   * SaveBadge and Cta.
   */
  @NonNull
  public final TextView newUserPromoBenefit;

  @NonNull
  public final MaterialCardView newUserPromoCard;

  @NonNull
  public final TextView newUserPromoChoice;

  @NonNull
  public final TextView newUserPromoCta;

  @NonNull
  public final TextView newUserPromoDeviceBenefit;

  @NonNull
  public final TextView newUserPromoDuration;

  @NonNull
  public final TextView newUserPromoFlash;

  @NonNull
  public final TextView newUserPromoHook;

  @NonNull
  public final TextView newUserPromoLimit;

  @NonNull
  public final TextView newUserPromoMonthly;

  @NonNull
  public final TextView newUserPromoOriginalPrice;

  @NonNull
  public final TextView newUserPromoPickRate;

  @NonNull
  public final TextView newUserPromoPrice;

  @NonNull
  public final TextView newUserPromoRecoveryHint;

  @NonNull
  public final TextView newUserPromoRefundBenefit;

  @NonNull
  public final TextView newUserPromoSaveBadge;

  @NonNull
  public final ImageView newUserPromoSelectedTag;

  /**
   * The quarter group has the same seven members, with the same types, as the half-year and year
   * groups. Code that fills these cards can share one routine that takes the card, price, note and
   * tag views as parameters.
   */
  @NonNull
  public final MaterialCardView newUserQuarterCard;

  @NonNull
  public final TextView newUserQuarterDeviceBenefit;

  @NonNull
  public final TextView newUserQuarterExtra;

  @NonNull
  public final TextView newUserQuarterNote;

  @NonNull
  public final TextView newUserQuarterPrice;

  @NonNull
  public final ImageView newUserQuarterSelectedTag;

  @NonNull
  public final TextView newUserQuarterTitle;

  /**
   * newUserScroll is a NestedScrollView, the androidx class, not the framework ScrollView. Its
   * field type must stay in step with the tag used in the layout.
   */
  @NonNull
  public final NestedScrollView newUserScroll;

  /**
   * The year group is the last of the plan card groups. Its fields come right before the order
   * fields only because ids are ordered alphabetically.
   */
  @NonNull
  public final MaterialCardView newUserYearCard;

  @NonNull
  public final TextView newUserYearDeviceBenefit;

  @NonNull
  public final TextView newUserYearExtra;

  @NonNull
  public final TextView newUserYearNote;

  @NonNull
  public final TextView newUserYearPrice;

  @NonNull
  public final ImageView newUserYearSelectedTag;

  @NonNull
  public final TextView newUserYearTitle;

  /**
   * The three order amount texts sit inside, or alongside, orderPriceSummaryPanel. Hiding the
   * panel does not clear their text, so callers that reuse the view must set each amount again.
   */
  @NonNull
  public final TextView orderDiscountAmountText;

  @NonNull
  public final TextView orderOriginalAmountText;

  @NonNull
  public final TextView orderPayableAmountText;

  @NonNull
  public final LinearLayout orderPriceSummaryPanel;

  /**
   * planEmptyText, planList and planLoading are the three views a list screen usually switches
   * between: the empty message, the RecyclerView and the ProgressBar. This binding only exposes
   * them and does not set which one is visible.
   */
  @NonNull
  public final TextView planEmptyText;

  @NonNull
  public final RecyclerView planList;

  @NonNull
  public final ProgressBar planLoading;

  /**
   * selectedPlanMetaText and selectedPlanTitleText are the last two lookups in bind. They are
   * therefore the last checked before the constructor runs.
   */
  @NonNull
  public final TextView selectedPlanMetaText;

  @NonNull
  public final TextView selectedPlanTitleText;

  /**
   * The constructor is private, and bind is its only caller, so every instance has passed the null
   * checks there. Its parameters are positional and most share the type TextView. Swapping two
   * arguments in bind would still compile but would wire one view's field to another view, so any
   * edit must keep this list, the fields and the call in bind in the same order.
   */
  private FragmentPayNativeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buyButton,
      @NonNull TextView couponActionText, @NonNull LinearLayout couponSummaryCard,
      @NonNull TextView couponSummarySubText, @NonNull TextView couponSummaryText,
      @NonNull TextView newUserFaqAnswer1, @NonNull TextView newUserFaqAnswer2,
      @NonNull TextView newUserFaqAnswer3, @NonNull TextView newUserFaqAnswer4,
      @NonNull TextView newUserFaqAnswer5, @NonNull MaterialCardView newUserFaqCard,
      @NonNull ImageView newUserFaqIcon1, @NonNull ImageView newUserFaqIcon2,
      @NonNull ImageView newUserFaqIcon3, @NonNull ImageView newUserFaqIcon4,
      @NonNull ImageView newUserFaqIcon5, @NonNull LinearLayout newUserFaqItem1,
      @NonNull LinearLayout newUserFaqItem2, @NonNull LinearLayout newUserFaqItem3,
      @NonNull LinearLayout newUserFaqItem4, @NonNull LinearLayout newUserFaqItem5,
      @NonNull LinearLayout newUserFaqList, @NonNull TextView newUserFaqQuestion1,
      @NonNull TextView newUserFaqQuestion2, @NonNull TextView newUserFaqQuestion3,
      @NonNull TextView newUserFaqQuestion4, @NonNull TextView newUserFaqQuestion5,
      @NonNull TextView newUserFaqTitle, @NonNull MaterialCardView newUserHalfYearCard,
      @NonNull TextView newUserHalfYearDeviceBenefit, @NonNull TextView newUserHalfYearExtra,
      @NonNull TextView newUserHalfYearNote, @NonNull TextView newUserHalfYearPrice,
      @NonNull ImageView newUserHalfYearSelectedTag, @NonNull TextView newUserHalfYearTitle,
      @NonNull MaterialCardView newUserHeroCard, @NonNull TextView newUserLifetimeAudience,
      @NonNull MaterialCardView newUserLifetimeCard,
      @NonNull TextView newUserLifetimeDeviceBenefit, @NonNull TextView newUserLifetimePrice,
      @NonNull TextView newUserLifetimeRuntime, @NonNull TextView newUserLifetimeSaving,
      @NonNull ImageView newUserLifetimeSelectedTag, @NonNull TextView newUserLifetimeSubtitle,
      @NonNull TextView newUserLifetimeTitle, @NonNull TextView newUserMonthAdvice,
      @NonNull MaterialCardView newUserMonthCard, @NonNull TextView newUserMonthDeviceBenefit,
      @NonNull TextView newUserMonthNote1, @NonNull TextView newUserMonthNote2,
      @NonNull TextView newUserMonthPrice, @NonNull ImageView newUserMonthSelectedTag,
      @NonNull TextView newUserMonthTitle, @NonNull TextView newUserPkLifetimeBadge,
      @NonNull MaterialCardView newUserPkLifetimeCard,
      @NonNull TextView newUserPkLifetimeDeviceBenefit, @NonNull TextView newUserPkLifetimeFoot,
      @NonNull TextView newUserPkLifetimeNote1, @NonNull TextView newUserPkLifetimeNote2,
      @NonNull TextView newUserPkLifetimePrice, @NonNull ImageView newUserPkLifetimeSelectedTag,
      @NonNull TextView newUserPkLifetimeTitle, @NonNull TextView newUserPkRecommend,
      @NonNull FrameLayout newUserPkSection, @NonNull TextView newUserPkSubtitle,
      @NonNull TextView newUserPkTitle, @NonNull TextView newUserPkYearBadge,
      @NonNull MaterialCardView newUserPkYearCard, @NonNull TextView newUserPkYearDeviceBenefit,
      @NonNull TextView newUserPkYearFoot, @NonNull TextView newUserPkYearNote,
      @NonNull TextView newUserPkYearPrice, @NonNull ImageView newUserPkYearSelectedTag,
      @NonNull TextView newUserPkYearTitle, @NonNull TextView newUserPromoBenefit,
      @NonNull MaterialCardView newUserPromoCard, @NonNull TextView newUserPromoChoice,
      @NonNull TextView newUserPromoCta, @NonNull TextView newUserPromoDeviceBenefit,
      @NonNull TextView newUserPromoDuration, @NonNull TextView newUserPromoFlash,
      @NonNull TextView newUserPromoHook, @NonNull TextView newUserPromoLimit,
      @NonNull TextView newUserPromoMonthly, @NonNull TextView newUserPromoOriginalPrice,
      @NonNull TextView newUserPromoPickRate, @NonNull TextView newUserPromoPrice,
      @NonNull TextView newUserPromoRecoveryHint, @NonNull TextView newUserPromoRefundBenefit,
      @NonNull TextView newUserPromoSaveBadge, @NonNull ImageView newUserPromoSelectedTag,
      @NonNull MaterialCardView newUserQuarterCard,
      @NonNull TextView newUserQuarterDeviceBenefit, @NonNull TextView newUserQuarterExtra,
      @NonNull TextView newUserQuarterNote, @NonNull TextView newUserQuarterPrice,
      @NonNull ImageView newUserQuarterSelectedTag, @NonNull TextView newUserQuarterTitle,
      @NonNull NestedScrollView newUserScroll, @NonNull MaterialCardView newUserYearCard,
      @NonNull TextView newUserYearDeviceBenefit, @NonNull TextView newUserYearExtra,
      @NonNull TextView newUserYearNote, @NonNull TextView newUserYearPrice,
      @NonNull ImageView newUserYearSelectedTag, @NonNull TextView newUserYearTitle,
      @NonNull TextView orderDiscountAmountText, @NonNull TextView orderOriginalAmountText,
      @NonNull TextView orderPayableAmountText, @NonNull LinearLayout orderPriceSummaryPanel,
      @NonNull TextView planEmptyText, @NonNull RecyclerView planList,
      @NonNull ProgressBar planLoading, @NonNull TextView selectedPlanMetaText,
      @NonNull TextView selectedPlanTitleText) {
    // The assignments only copy references. They create no views and change no view state, so
    // building a binding has no visible effect on the screen.
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.couponActionText = couponActionText;
    this.couponSummaryCard = couponSummaryCard;
    this.couponSummarySubText = couponSummarySubText;
    this.couponSummaryText = couponSummaryText;
    this.newUserFaqAnswer1 = newUserFaqAnswer1;
    this.newUserFaqAnswer2 = newUserFaqAnswer2;
    this.newUserFaqAnswer3 = newUserFaqAnswer3;
    this.newUserFaqAnswer4 = newUserFaqAnswer4;
    this.newUserFaqAnswer5 = newUserFaqAnswer5;
    this.newUserFaqCard = newUserFaqCard;
    this.newUserFaqIcon1 = newUserFaqIcon1;
    this.newUserFaqIcon2 = newUserFaqIcon2;
    this.newUserFaqIcon3 = newUserFaqIcon3;
    this.newUserFaqIcon4 = newUserFaqIcon4;
    this.newUserFaqIcon5 = newUserFaqIcon5;
    this.newUserFaqItem1 = newUserFaqItem1;
    this.newUserFaqItem2 = newUserFaqItem2;
    this.newUserFaqItem3 = newUserFaqItem3;
    this.newUserFaqItem4 = newUserFaqItem4;
    this.newUserFaqItem5 = newUserFaqItem5;
    this.newUserFaqList = newUserFaqList;
    this.newUserFaqQuestion1 = newUserFaqQuestion1;
    this.newUserFaqQuestion2 = newUserFaqQuestion2;
    this.newUserFaqQuestion3 = newUserFaqQuestion3;
    this.newUserFaqQuestion4 = newUserFaqQuestion4;
    this.newUserFaqQuestion5 = newUserFaqQuestion5;
    this.newUserFaqTitle = newUserFaqTitle;
    this.newUserHalfYearCard = newUserHalfYearCard;
    this.newUserHalfYearDeviceBenefit = newUserHalfYearDeviceBenefit;
    this.newUserHalfYearExtra = newUserHalfYearExtra;
    this.newUserHalfYearNote = newUserHalfYearNote;
    this.newUserHalfYearPrice = newUserHalfYearPrice;
    this.newUserHalfYearSelectedTag = newUserHalfYearSelectedTag;
    this.newUserHalfYearTitle = newUserHalfYearTitle;
    this.newUserHeroCard = newUserHeroCard;
    this.newUserLifetimeAudience = newUserLifetimeAudience;
    this.newUserLifetimeCard = newUserLifetimeCard;
    this.newUserLifetimeDeviceBenefit = newUserLifetimeDeviceBenefit;
    this.newUserLifetimePrice = newUserLifetimePrice;
    this.newUserLifetimeRuntime = newUserLifetimeRuntime;
    this.newUserLifetimeSaving = newUserLifetimeSaving;
    this.newUserLifetimeSelectedTag = newUserLifetimeSelectedTag;
    this.newUserLifetimeSubtitle = newUserLifetimeSubtitle;
    this.newUserLifetimeTitle = newUserLifetimeTitle;
    this.newUserMonthAdvice = newUserMonthAdvice;
    this.newUserMonthCard = newUserMonthCard;
    this.newUserMonthDeviceBenefit = newUserMonthDeviceBenefit;
    this.newUserMonthNote1 = newUserMonthNote1;
    this.newUserMonthNote2 = newUserMonthNote2;
    this.newUserMonthPrice = newUserMonthPrice;
    this.newUserMonthSelectedTag = newUserMonthSelectedTag;
    this.newUserMonthTitle = newUserMonthTitle;
    this.newUserPkLifetimeBadge = newUserPkLifetimeBadge;
    this.newUserPkLifetimeCard = newUserPkLifetimeCard;
    this.newUserPkLifetimeDeviceBenefit = newUserPkLifetimeDeviceBenefit;
    this.newUserPkLifetimeFoot = newUserPkLifetimeFoot;
    this.newUserPkLifetimeNote1 = newUserPkLifetimeNote1;
    this.newUserPkLifetimeNote2 = newUserPkLifetimeNote2;
    this.newUserPkLifetimePrice = newUserPkLifetimePrice;
    this.newUserPkLifetimeSelectedTag = newUserPkLifetimeSelectedTag;
    this.newUserPkLifetimeTitle = newUserPkLifetimeTitle;
    this.newUserPkRecommend = newUserPkRecommend;
    this.newUserPkSection = newUserPkSection;
    this.newUserPkSubtitle = newUserPkSubtitle;
    this.newUserPkTitle = newUserPkTitle;
    this.newUserPkYearBadge = newUserPkYearBadge;
    this.newUserPkYearCard = newUserPkYearCard;
    this.newUserPkYearDeviceBenefit = newUserPkYearDeviceBenefit;
    this.newUserPkYearFoot = newUserPkYearFoot;
    this.newUserPkYearNote = newUserPkYearNote;
    this.newUserPkYearPrice = newUserPkYearPrice;
    this.newUserPkYearSelectedTag = newUserPkYearSelectedTag;
    this.newUserPkYearTitle = newUserPkYearTitle;
    this.newUserPromoBenefit = newUserPromoBenefit;
    this.newUserPromoCard = newUserPromoCard;
    this.newUserPromoChoice = newUserPromoChoice;
    this.newUserPromoCta = newUserPromoCta;
    this.newUserPromoDeviceBenefit = newUserPromoDeviceBenefit;
    this.newUserPromoDuration = newUserPromoDuration;
    this.newUserPromoFlash = newUserPromoFlash;
    this.newUserPromoHook = newUserPromoHook;
    this.newUserPromoLimit = newUserPromoLimit;
    this.newUserPromoMonthly = newUserPromoMonthly;
    this.newUserPromoOriginalPrice = newUserPromoOriginalPrice;
    this.newUserPromoPickRate = newUserPromoPickRate;
    this.newUserPromoPrice = newUserPromoPrice;
    this.newUserPromoRecoveryHint = newUserPromoRecoveryHint;
    this.newUserPromoRefundBenefit = newUserPromoRefundBenefit;
    this.newUserPromoSaveBadge = newUserPromoSaveBadge;
    this.newUserPromoSelectedTag = newUserPromoSelectedTag;
    this.newUserQuarterCard = newUserQuarterCard;
    this.newUserQuarterDeviceBenefit = newUserQuarterDeviceBenefit;
    this.newUserQuarterExtra = newUserQuarterExtra;
    this.newUserQuarterNote = newUserQuarterNote;
    this.newUserQuarterPrice = newUserQuarterPrice;
    this.newUserQuarterSelectedTag = newUserQuarterSelectedTag;
    this.newUserQuarterTitle = newUserQuarterTitle;
    this.newUserScroll = newUserScroll;
    this.newUserYearCard = newUserYearCard;
    this.newUserYearDeviceBenefit = newUserYearDeviceBenefit;
    this.newUserYearExtra = newUserYearExtra;
    this.newUserYearNote = newUserYearNote;
    this.newUserYearPrice = newUserYearPrice;
    this.newUserYearSelectedTag = newUserYearSelectedTag;
    this.newUserYearTitle = newUserYearTitle;
    this.orderDiscountAmountText = orderDiscountAmountText;
    this.orderOriginalAmountText = orderOriginalAmountText;
    this.orderPayableAmountText = orderPayableAmountText;
    this.orderPriceSummaryPanel = orderPriceSummaryPanel;
    this.planEmptyText = planEmptyText;
    this.planList = planList;
    this.planLoading = planLoading;
    this.selectedPlanMetaText = selectedPlanMetaText;
    this.selectedPlanTitleText = selectedPlanTitleText;
  }

  /**
   * getRoot overrides ViewBinding.getRoot with the narrower return type LinearLayout. That lets
   * callers use LinearLayout methods without a cast while still satisfying the interface.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating without a parent means the root's layout_* attributes from the XML have no parent to
   * resolve against, so LayoutInflater drops them. Use the three-argument form with the real
   * container when those attributes must apply.
   */
  @NonNull
  public static FragmentPayNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With a null parent and attachToParent
   * true, the addView call below is made on null and throws NullPointerException.
   */
  @NonNull
  public static FragmentPayNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false here, even when the caller wants the view attached.
    // LayoutInflater then returns the inflated root itself instead of the parent, and bind needs
    // that root. A non-null parent is still used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_pay_native, parent, false);
    // The view is attached by hand, and only after inflation finishes. This lets the same inflate
    // path serve both attached and detached use, with parent's own addView deciding where the
    // child goes.
    if (attachToParent) {
      parent.addView(root);
    }
    // The result of bind is returned as is, so a layout that lacks any required id makes inflate
    // throw too. When attachToParent was true, the view has already been added to parent by then.
    return bind(root);
  }

  /**
   * bind works on any view tree, not just one made by inflate, for example a fragment's existing
   * view. The tree must contain every id below, and its top view must be a LinearLayout.
   */
  @NonNull
  public static FragmentPayNativeBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // The labeled block is a jump target. Any failed lookup breaks out to the code after the
    // block, while a full pass returns from inside it, so the code after the block runs only on
    // failure.
    missingId: {
      // id is set before each lookup and left as it is when that lookup fails. After a break it
      // names exactly the view that was missing, and later ids are never assigned.
      id = R.id.buyButton;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself. A
      // required id placed on the root view would therefore not be found, and bind would fail on
      // it.
      MaterialButton buyButton = ViewBindings.findChildViewById(rootView, id);
      // A null here means the id is absent from the tree. Checking right after each lookup makes
      // bind stop at the first missing view rather than collecting them all, so a layout missing
      // three views reports only the first in this order.
      if (buyButton == null) {
        break missingId;
      }

      // The remaining lookups follow the same pattern of setting id, finding the view and breaking
      // on null. Their order matches the field order, so the reported id is the first missing one
      // in alphabetical id order.
      id = R.id.couponActionText;
      TextView couponActionText = ViewBindings.findChildViewById(rootView, id);
      if (couponActionText == null) {
        break missingId;
      }

      id = R.id.couponSummaryCard;
      LinearLayout couponSummaryCard = ViewBindings.findChildViewById(rootView, id);
      if (couponSummaryCard == null) {
        break missingId;
      }

      id = R.id.couponSummarySubText;
      TextView couponSummarySubText = ViewBindings.findChildViewById(rootView, id);
      if (couponSummarySubText == null) {
        break missingId;
      }

      id = R.id.couponSummaryText;
      TextView couponSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (couponSummaryText == null) {
        break missingId;
      }

      // The assignment of a found view to a TextView local casts it implicitly to the declared
      // type. A view with the right id but an unrelated class throws ClassCastException here,
      // which is a different failure from the missing-view error below.
      id = R.id.newUserFaqAnswer1;
      TextView newUserFaqAnswer1 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqAnswer1 == null) {
        break missingId;
      }

      id = R.id.newUserFaqAnswer2;
      TextView newUserFaqAnswer2 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqAnswer2 == null) {
        break missingId;
      }

      id = R.id.newUserFaqAnswer3;
      TextView newUserFaqAnswer3 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqAnswer3 == null) {
        break missingId;
      }

      id = R.id.newUserFaqAnswer4;
      TextView newUserFaqAnswer4 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqAnswer4 == null) {
        break missingId;
      }

      id = R.id.newUserFaqAnswer5;
      TextView newUserFaqAnswer5 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqAnswer5 == null) {
        break missingId;
      }

      // Lookups of views nested inside this card go straight to the root as well. The card's
      // presence is checked on its own, so a layout could keep the card but drop one of its
      // children and still fail only on that child.
      id = R.id.newUserFaqCard;
      MaterialCardView newUserFaqCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqCard == null) {
        break missingId;
      }

      // Each numbered FAQ view gets its own lookup and check, with no loop over 1 to 5. Adding a
      // sixth row therefore means a new field, a constructor parameter, a lookup here and a new
      // argument in the return below.
      id = R.id.newUserFaqIcon1;
      ImageView newUserFaqIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqIcon1 == null) {
        break missingId;
      }

      id = R.id.newUserFaqIcon2;
      ImageView newUserFaqIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqIcon2 == null) {
        break missingId;
      }

      id = R.id.newUserFaqIcon3;
      ImageView newUserFaqIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqIcon3 == null) {
        break missingId;
      }

      id = R.id.newUserFaqIcon4;
      ImageView newUserFaqIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqIcon4 == null) {
        break missingId;
      }

      id = R.id.newUserFaqIcon5;
      ImageView newUserFaqIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqIcon5 == null) {
        break missingId;
      }

      // The items are typed LinearLayout in the local as well as in the field. Changing the
      // layout's container for an item means updating both places.
      id = R.id.newUserFaqItem1;
      LinearLayout newUserFaqItem1 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqItem1 == null) {
        break missingId;
      }

      id = R.id.newUserFaqItem2;
      LinearLayout newUserFaqItem2 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqItem2 == null) {
        break missingId;
      }

      id = R.id.newUserFaqItem3;
      LinearLayout newUserFaqItem3 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqItem3 == null) {
        break missingId;
      }

      id = R.id.newUserFaqItem4;
      LinearLayout newUserFaqItem4 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqItem4 == null) {
        break missingId;
      }

      id = R.id.newUserFaqItem5;
      LinearLayout newUserFaqItem5 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqItem5 == null) {
        break missingId;
      }

      // newUserFaqList is looked up after the five items only because of alphabetical order. The
      // lookups do not depend on each other, so their order only decides which missing id gets
      // reported first.
      id = R.id.newUserFaqList;
      LinearLayout newUserFaqList = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqList == null) {
        break missingId;
      }

      // The questions complete the five numbered FAQ rows. If, say, newUserFaqQuestion4 is
      // missing, the error names that id even when a view checked later is also missing.
      id = R.id.newUserFaqQuestion1;
      TextView newUserFaqQuestion1 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqQuestion1 == null) {
        break missingId;
      }

      id = R.id.newUserFaqQuestion2;
      TextView newUserFaqQuestion2 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqQuestion2 == null) {
        break missingId;
      }

      id = R.id.newUserFaqQuestion3;
      TextView newUserFaqQuestion3 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqQuestion3 == null) {
        break missingId;
      }

      id = R.id.newUserFaqQuestion4;
      TextView newUserFaqQuestion4 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqQuestion4 == null) {
        break missingId;
      }

      id = R.id.newUserFaqQuestion5;
      TextView newUserFaqQuestion5 = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqQuestion5 == null) {
        break missingId;
      }

      // newUserFaqTitle is the last FAQ lookup. A layout that drops the whole FAQ card fails on
      // the first FAQ id reached instead, which is newUserFaqAnswer1.
      id = R.id.newUserFaqTitle;
      TextView newUserFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserFaqTitle == null) {
        break missingId;
      }

      // The half-year lookups start the run of plan card groups, each checked view by view in the
      // same way as the FAQ rows.
      id = R.id.newUserHalfYearCard;
      MaterialCardView newUserHalfYearCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserHalfYearCard == null) {
        break missingId;
      }

      id = R.id.newUserHalfYearDeviceBenefit;
      TextView newUserHalfYearDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserHalfYearDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserHalfYearExtra;
      TextView newUserHalfYearExtra = ViewBindings.findChildViewById(rootView, id);
      if (newUserHalfYearExtra == null) {
        break missingId;
      }

      id = R.id.newUserHalfYearNote;
      TextView newUserHalfYearNote = ViewBindings.findChildViewById(rootView, id);
      if (newUserHalfYearNote == null) {
        break missingId;
      }

      id = R.id.newUserHalfYearPrice;
      TextView newUserHalfYearPrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserHalfYearPrice == null) {
        break missingId;
      }

      id = R.id.newUserHalfYearSelectedTag;
      ImageView newUserHalfYearSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserHalfYearSelectedTag == null) {
        break missingId;
      }

      id = R.id.newUserHalfYearTitle;
      TextView newUserHalfYearTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserHalfYearTitle == null) {
        break missingId;
      }

      // The hero card is checked like any other view. Even a purely decorative card whose id is
      // removed from the layout makes bind throw here.
      id = R.id.newUserHeroCard;
      MaterialCardView newUserHeroCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserHeroCard == null) {
        break missingId;
      }

      // The lifetime lookups include the extra Audience, Runtime, Saving and Subtitle views. Each
      // must exist even in layouts where that text is never shown.
      id = R.id.newUserLifetimeAudience;
      TextView newUserLifetimeAudience = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeAudience == null) {
        break missingId;
      }

      id = R.id.newUserLifetimeCard;
      MaterialCardView newUserLifetimeCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeCard == null) {
        break missingId;
      }

      id = R.id.newUserLifetimeDeviceBenefit;
      TextView newUserLifetimeDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserLifetimePrice;
      TextView newUserLifetimePrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimePrice == null) {
        break missingId;
      }

      id = R.id.newUserLifetimeRuntime;
      TextView newUserLifetimeRuntime = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeRuntime == null) {
        break missingId;
      }

      id = R.id.newUserLifetimeSaving;
      TextView newUserLifetimeSaving = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeSaving == null) {
        break missingId;
      }

      id = R.id.newUserLifetimeSelectedTag;
      ImageView newUserLifetimeSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeSelectedTag == null) {
        break missingId;
      }

      id = R.id.newUserLifetimeSubtitle;
      TextView newUserLifetimeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeSubtitle == null) {
        break missingId;
      }

      id = R.id.newUserLifetimeTitle;
      TextView newUserLifetimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserLifetimeTitle == null) {
        break missingId;
      }

      // The month group's notes are looked up as Note1 and Note2. Renaming either id in the layout
      // without changing the R.id reference here stops the build rather than failing at run time.
      id = R.id.newUserMonthAdvice;
      TextView newUserMonthAdvice = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthAdvice == null) {
        break missingId;
      }

      id = R.id.newUserMonthCard;
      MaterialCardView newUserMonthCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthCard == null) {
        break missingId;
      }

      id = R.id.newUserMonthDeviceBenefit;
      TextView newUserMonthDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserMonthNote1;
      TextView newUserMonthNote1 = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthNote1 == null) {
        break missingId;
      }

      id = R.id.newUserMonthNote2;
      TextView newUserMonthNote2 = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthNote2 == null) {
        break missingId;
      }

      id = R.id.newUserMonthPrice;
      TextView newUserMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthPrice == null) {
        break missingId;
      }

      id = R.id.newUserMonthSelectedTag;
      ImageView newUserMonthSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthSelectedTag == null) {
        break missingId;
      }

      id = R.id.newUserMonthTitle;
      TextView newUserMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserMonthTitle == null) {
        break missingId;
      }

      // The Pk lifetime lookups are made in the same order as the fields, badge first and title
      // last.
      id = R.id.newUserPkLifetimeBadge;
      TextView newUserPkLifetimeBadge = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeBadge == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimeCard;
      MaterialCardView newUserPkLifetimeCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeCard == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimeDeviceBenefit;
      TextView newUserPkLifetimeDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimeFoot;
      TextView newUserPkLifetimeFoot = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeFoot == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimeNote1;
      TextView newUserPkLifetimeNote1 = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeNote1 == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimeNote2;
      TextView newUserPkLifetimeNote2 = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeNote2 == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimePrice;
      TextView newUserPkLifetimePrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimePrice == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimeSelectedTag;
      ImageView newUserPkLifetimeSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeSelectedTag == null) {
        break missingId;
      }

      id = R.id.newUserPkLifetimeTitle;
      TextView newUserPkLifetimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkLifetimeTitle == null) {
        break missingId;
      }

      // The PkRecommend text and PkSection FrameLayout are looked up here. A layout that uses
      // another container class for the section needs the local and the field retyped.
      id = R.id.newUserPkRecommend;
      TextView newUserPkRecommend = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkRecommend == null) {
        break missingId;
      }

      id = R.id.newUserPkSection;
      FrameLayout newUserPkSection = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkSection == null) {
        break missingId;
      }

      id = R.id.newUserPkSubtitle;
      TextView newUserPkSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkSubtitle == null) {
        break missingId;
      }

      id = R.id.newUserPkTitle;
      TextView newUserPkTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkTitle == null) {
        break missingId;
      }

      // The Pk year lookups check the single note, unlike the two notes of the Pk lifetime group
      // above.
      id = R.id.newUserPkYearBadge;
      TextView newUserPkYearBadge = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearBadge == null) {
        break missingId;
      }

      id = R.id.newUserPkYearCard;
      MaterialCardView newUserPkYearCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearCard == null) {
        break missingId;
      }

      id = R.id.newUserPkYearDeviceBenefit;
      TextView newUserPkYearDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserPkYearFoot;
      TextView newUserPkYearFoot = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearFoot == null) {
        break missingId;
      }

      id = R.id.newUserPkYearNote;
      TextView newUserPkYearNote = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearNote == null) {
        break missingId;
      }

      id = R.id.newUserPkYearPrice;
      TextView newUserPkYearPrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearPrice == null) {
        break missingId;
      }

      id = R.id.newUserPkYearSelectedTag;
      ImageView newUserPkYearSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearSelectedTag == null) {
        break missingId;
      }

      id = R.id.newUserPkYearTitle;
      TextView newUserPkYearTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserPkYearTitle == null) {
        break missingId;
      }

      // The promo lookups form the longest run of the same prefix. A missing promo view is
      // reported by its own name, for example a name ending in id/newUserPromoCta.
      id = R.id.newUserPromoBenefit;
      TextView newUserPromoBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoBenefit == null) {
        break missingId;
      }

      id = R.id.newUserPromoCard;
      MaterialCardView newUserPromoCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoCard == null) {
        break missingId;
      }

      id = R.id.newUserPromoChoice;
      TextView newUserPromoChoice = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoChoice == null) {
        break missingId;
      }

      id = R.id.newUserPromoCta;
      TextView newUserPromoCta = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoCta == null) {
        break missingId;
      }

      id = R.id.newUserPromoDeviceBenefit;
      TextView newUserPromoDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserPromoDuration;
      TextView newUserPromoDuration = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoDuration == null) {
        break missingId;
      }

      id = R.id.newUserPromoFlash;
      TextView newUserPromoFlash = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoFlash == null) {
        break missingId;
      }

      id = R.id.newUserPromoHook;
      TextView newUserPromoHook = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoHook == null) {
        break missingId;
      }

      id = R.id.newUserPromoLimit;
      TextView newUserPromoLimit = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoLimit == null) {
        break missingId;
      }

      id = R.id.newUserPromoMonthly;
      TextView newUserPromoMonthly = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoMonthly == null) {
        break missingId;
      }

      id = R.id.newUserPromoOriginalPrice;
      TextView newUserPromoOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoOriginalPrice == null) {
        break missingId;
      }

      id = R.id.newUserPromoPickRate;
      TextView newUserPromoPickRate = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoPickRate == null) {
        break missingId;
      }

      id = R.id.newUserPromoPrice;
      TextView newUserPromoPrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoPrice == null) {
        break missingId;
      }

      id = R.id.newUserPromoRecoveryHint;
      TextView newUserPromoRecoveryHint = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoRecoveryHint == null) {
        break missingId;
      }

      id = R.id.newUserPromoRefundBenefit;
      TextView newUserPromoRefundBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoRefundBenefit == null) {
        break missingId;
      }

      id = R.id.newUserPromoSaveBadge;
      TextView newUserPromoSaveBadge = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoSaveBadge == null) {
        break missingId;
      }

      id = R.id.newUserPromoSelectedTag;
      ImageView newUserPromoSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserPromoSelectedTag == null) {
        break missingId;
      }

      // The quarter lookups repeat the seven-view card pattern used by the half-year and year
      // groups.
      id = R.id.newUserQuarterCard;
      MaterialCardView newUserQuarterCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserQuarterCard == null) {
        break missingId;
      }

      id = R.id.newUserQuarterDeviceBenefit;
      TextView newUserQuarterDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserQuarterDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserQuarterExtra;
      TextView newUserQuarterExtra = ViewBindings.findChildViewById(rootView, id);
      if (newUserQuarterExtra == null) {
        break missingId;
      }

      id = R.id.newUserQuarterNote;
      TextView newUserQuarterNote = ViewBindings.findChildViewById(rootView, id);
      if (newUserQuarterNote == null) {
        break missingId;
      }

      id = R.id.newUserQuarterPrice;
      TextView newUserQuarterPrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserQuarterPrice == null) {
        break missingId;
      }

      id = R.id.newUserQuarterSelectedTag;
      ImageView newUserQuarterSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserQuarterSelectedTag == null) {
        break missingId;
      }

      id = R.id.newUserQuarterTitle;
      TextView newUserQuarterTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserQuarterTitle == null) {
        break missingId;
      }

      // newUserScroll must resolve to a NestedScrollView or a subclass. The implicit cast on this
      // assignment enforces that.
      id = R.id.newUserScroll;
      NestedScrollView newUserScroll = ViewBindings.findChildViewById(rootView, id);
      if (newUserScroll == null) {
        break missingId;
      }

      // The year lookups finish the plan card groups. Any view after this point belongs to the
      // order or plan fields.
      id = R.id.newUserYearCard;
      MaterialCardView newUserYearCard = ViewBindings.findChildViewById(rootView, id);
      if (newUserYearCard == null) {
        break missingId;
      }

      id = R.id.newUserYearDeviceBenefit;
      TextView newUserYearDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (newUserYearDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.newUserYearExtra;
      TextView newUserYearExtra = ViewBindings.findChildViewById(rootView, id);
      if (newUserYearExtra == null) {
        break missingId;
      }

      id = R.id.newUserYearNote;
      TextView newUserYearNote = ViewBindings.findChildViewById(rootView, id);
      if (newUserYearNote == null) {
        break missingId;
      }

      id = R.id.newUserYearPrice;
      TextView newUserYearPrice = ViewBindings.findChildViewById(rootView, id);
      if (newUserYearPrice == null) {
        break missingId;
      }

      id = R.id.newUserYearSelectedTag;
      ImageView newUserYearSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (newUserYearSelectedTag == null) {
        break missingId;
      }

      id = R.id.newUserYearTitle;
      TextView newUserYearTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserYearTitle == null) {
        break missingId;
      }

      // The order amount texts and their panel are looked up one by one. The panel being present
      // does not mean its texts are present.
      id = R.id.orderDiscountAmountText;
      TextView orderDiscountAmountText = ViewBindings.findChildViewById(rootView, id);
      if (orderDiscountAmountText == null) {
        break missingId;
      }

      id = R.id.orderOriginalAmountText;
      TextView orderOriginalAmountText = ViewBindings.findChildViewById(rootView, id);
      if (orderOriginalAmountText == null) {
        break missingId;
      }

      id = R.id.orderPayableAmountText;
      TextView orderPayableAmountText = ViewBindings.findChildViewById(rootView, id);
      if (orderPayableAmountText == null) {
        break missingId;
      }

      id = R.id.orderPriceSummaryPanel;
      LinearLayout orderPriceSummaryPanel = ViewBindings.findChildViewById(rootView, id);
      if (orderPriceSummaryPanel == null) {
        break missingId;
      }

      // planEmptyText, planList and planLoading must all be present even though a screen normally
      // shows only one of them at a time.
      id = R.id.planEmptyText;
      TextView planEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (planEmptyText == null) {
        break missingId;
      }

      // planList must be a RecyclerView from androidx. A framework ListView under the same id
      // would fail the cast here.
      id = R.id.planList;
      RecyclerView planList = ViewBindings.findChildViewById(rootView, id);
      if (planList == null) {
        break missingId;
      }

      // planLoading is a ProgressBar, and any ProgressBar subclass the layout uses fits this
      // local.
      id = R.id.planLoading;
      ProgressBar planLoading = ViewBindings.findChildViewById(rootView, id);
      if (planLoading == null) {
        break missingId;
      }

      id = R.id.selectedPlanMetaText;
      TextView selectedPlanMetaText = ViewBindings.findChildViewById(rootView, id);
      if (selectedPlanMetaText == null) {
        break missingId;
      }

      // Once this last check passes, every local is non-null, which is what makes the @NonNull
      // fields of the constructed binding hold.
      id = R.id.selectedPlanTitleText;
      TextView selectedPlanTitleText = ViewBindings.findChildViewById(rootView, id);
      if (selectedPlanTitleText == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout runs only after every child lookup has succeeded. A
      // tree whose children are all present but whose root is another ViewGroup therefore throws
      // ClassCastException, not the missing-view error.
      return new FragmentPayNativeBinding((LinearLayout) rootView, buyButton, couponActionText,
          couponSummaryCard, couponSummarySubText, couponSummaryText, newUserFaqAnswer1,
          newUserFaqAnswer2, newUserFaqAnswer3, newUserFaqAnswer4, newUserFaqAnswer5,
          newUserFaqCard, newUserFaqIcon1, newUserFaqIcon2, newUserFaqIcon3, newUserFaqIcon4,
          newUserFaqIcon5, newUserFaqItem1, newUserFaqItem2, newUserFaqItem3, newUserFaqItem4,
          newUserFaqItem5, newUserFaqList, newUserFaqQuestion1, newUserFaqQuestion2,
          newUserFaqQuestion3, newUserFaqQuestion4, newUserFaqQuestion5, newUserFaqTitle,
          newUserHalfYearCard, newUserHalfYearDeviceBenefit, newUserHalfYearExtra,
          newUserHalfYearNote, newUserHalfYearPrice, newUserHalfYearSelectedTag,
          newUserHalfYearTitle, newUserHeroCard, newUserLifetimeAudience, newUserLifetimeCard,
          newUserLifetimeDeviceBenefit, newUserLifetimePrice, newUserLifetimeRuntime,
          newUserLifetimeSaving, newUserLifetimeSelectedTag, newUserLifetimeSubtitle,
          newUserLifetimeTitle, newUserMonthAdvice, newUserMonthCard, newUserMonthDeviceBenefit,
          newUserMonthNote1, newUserMonthNote2, newUserMonthPrice, newUserMonthSelectedTag,
          newUserMonthTitle, newUserPkLifetimeBadge, newUserPkLifetimeCard,
          newUserPkLifetimeDeviceBenefit, newUserPkLifetimeFoot, newUserPkLifetimeNote1,
          newUserPkLifetimeNote2, newUserPkLifetimePrice, newUserPkLifetimeSelectedTag,
          newUserPkLifetimeTitle, newUserPkRecommend, newUserPkSection, newUserPkSubtitle,
          newUserPkTitle, newUserPkYearBadge, newUserPkYearCard, newUserPkYearDeviceBenefit,
          newUserPkYearFoot, newUserPkYearNote, newUserPkYearPrice, newUserPkYearSelectedTag,
          newUserPkYearTitle, newUserPromoBenefit, newUserPromoCard, newUserPromoChoice,
          newUserPromoCta, newUserPromoDeviceBenefit, newUserPromoDuration, newUserPromoFlash,
          newUserPromoHook, newUserPromoLimit, newUserPromoMonthly, newUserPromoOriginalPrice,
          newUserPromoPickRate, newUserPromoPrice, newUserPromoRecoveryHint,
          newUserPromoRefundBenefit, newUserPromoSaveBadge, newUserPromoSelectedTag,
          newUserQuarterCard, newUserQuarterDeviceBenefit, newUserQuarterExtra, newUserQuarterNote,
          newUserQuarterPrice, newUserQuarterSelectedTag, newUserQuarterTitle, newUserScroll,
          newUserYearCard, newUserYearDeviceBenefit, newUserYearExtra, newUserYearNote,
          newUserYearPrice, newUserYearSelectedTag, newUserYearTitle, orderDiscountAmountText,
          orderOriginalAmountText, orderPayableAmountText, orderPriceSummaryPanel, planEmptyText,
          planList, planLoading, selectedPlanMetaText, selectedPlanTitleText);
    }
    // getResourceName turns the saved id into its full resource name in the form
    // package:type/entry. For a missing buy button that name ends in id/buyButton, which is
    // clearer than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown to signal the missing view, with the resource name appended
    // to the fixed prefix. Callers that catch it will find the failing id only in the message
    // text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
