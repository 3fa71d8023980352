/*
 * Binds the twenty-seven child views of the task layout, rooted at a LinearLayout, so callers
 * reach them through fields instead of repeated lookups. The fields cover coin title and value,
 * current and max counts, a points-convert button and a progress bar. They also cover three groups
 * named sign, share and save website, each with card, button, icon, title and subtitle fields,
 * plus sign-task counts. inflate builds the layout and passes its root to bind, which checks every
 * id in a fixed order and only then constructs the binding. The first missing id ends the search
 * and is named in a NullPointerException.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class FragmentTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coinTitle;

  @NonNull
  public final TextView coinValue;

  /**
   * One of two LinearLayout fields besides the root, with taskContent; neither is the root, which
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView currentCount;

  /**
   * Typed as TextView, as is divider1; bind casts to that type, so making either a non-text view
   * in the layout throws ClassCastException.
   */
  @NonNull
  public final TextView divider;

  @NonNull
  public final TextView divider1;

  @NonNull
  public final TextView maxCount;

  @NonNull
  public final MaterialButton pointConvertButton;

  /**
   * The id progress_bar is also looked up by the points-convert binding; the two do not clash,
   * because each bind searches only under its own root.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialButton saveWebsiteButton;

  @NonNull
  public final ImageView saveWebsiteIcon;

  @NonNull
  public final TextView saveWebsiteSubTitle;

  @NonNull
  public final TextView saveWebsiteTitle;

  /**
   * Field and id keep the spelling save_wesite, unlike the save_website ids of its group, so code
   * must use this exact name.
   */
  @NonNull
  public final MaterialCardView saveWesite;

  @NonNull
  public final MaterialCardView share;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView shareSubTitle;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final MaterialCardView sign;

  @NonNull
  public final MaterialButton signTaskButton;

  /**
   * signTaskCount and signTaskCountTotal are separate TextViews, as are currentCount and maxCount,
   * so each count pair is set through two fields.
   */
  @NonNull
  public final TextView signTaskCount;

  @NonNull
  public final TextView signTaskCountTotal;

  @NonNull
  public final ImageView signTaskIcon;

  @NonNull
  public final TextView signTaskSubTitle;

  @NonNull
  public final TextView signTaskTitle;

  @NonNull
  public final LinearLayout taskContent;

  /**
   * Private, called only from bind after all twenty-seven lookups succeed, so no field is ever
   * null. Arguments follow the same order as the fields and bind's call, so a new view has to be
   * added in all three places.
   */
  private FragmentTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView coinTitle,
      @NonNull TextView coinValue, @NonNull LinearLayout container, @NonNull TextView currentCount,
      @NonNull TextView divider, @NonNull TextView divider1, @NonNull TextView maxCount,
      @NonNull MaterialButton pointConvertButton, @NonNull ProgressBar progressBar,
      @NonNull MaterialButton saveWebsiteButton, @NonNull ImageView saveWebsiteIcon,
      @NonNull TextView saveWebsiteSubTitle, @NonNull TextView saveWebsiteTitle,
      @NonNull MaterialCardView saveWesite, @NonNull MaterialCardView share,
      @NonNull MaterialButton shareButton, @NonNull ImageView shareIcon,
      @NonNull TextView shareSubTitle, @NonNull TextView shareTitle,
      @NonNull MaterialCardView sign, @NonNull MaterialButton signTaskButton,
      @NonNull TextView signTaskCount, @NonNull TextView signTaskCountTotal,
      @NonNull ImageView signTaskIcon, @NonNull TextView signTaskSubTitle,
      @NonNull TextView signTaskTitle, @NonNull LinearLayout taskContent) {
    this.rootView = rootView;
    this.coinTitle = coinTitle;
    this.coinValue = coinValue;
    this.container = container;
    this.currentCount = currentCount;
    this.divider = divider;
    this.divider1 = divider1;
    this.maxCount = maxCount;
    this.pointConvertButton = pointConvertButton;
    this.progressBar = progressBar;
    this.saveWebsiteButton = saveWebsiteButton;
    this.saveWebsiteIcon = saveWebsiteIcon;
    this.saveWebsiteSubTitle = saveWebsiteSubTitle;
    this.saveWebsiteTitle = saveWebsiteTitle;
    this.saveWesite = saveWesite;
    this.share = share;
    this.shareButton = shareButton;
    this.shareIcon = shareIcon;
    this.shareSubTitle = shareSubTitle;
    this.shareTitle = shareTitle;
    this.sign = sign;
    this.signTaskButton = signTaskButton;
    this.signTaskCount = signTaskCount;
    this.signTaskCountTotal = signTaskCountTotal;
    this.signTaskIcon = signTaskIcon;
    this.signTaskSubTitle = signTaskSubTitle;
    this.signTaskTitle = signTaskTitle;
    this.taskContent = taskContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows ViewBinding's View return type to LinearLayout, so callers can use layout methods
    // without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout parameters from a parent; use the
    // three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the next step; with attachToParent true a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view was already added, so a failed lookup throws while the root stays
    // attached to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentTaskBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out of the block to report its resource name.
    int id;
    missingId: {
      // Lookups run in the order written; if both coinValue and taskContent are absent, coinValue
      // is reported and taskContent is never searched.
      id = R.id.coinTitle;
      // Returns null when no view below rootView has this id, which triggers the break; a found
      // view of another class fails on this assignment's cast with ClassCastException instead.
      TextView coinTitle = ViewBindings.findChildViewById(rootView, id);
      if (coinTitle == null) {
        break missingId;
      }

      id = R.id.coinValue;
      TextView coinValue = ViewBindings.findChildViewById(rootView, id);
      if (coinValue == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.currentCount;
      TextView currentCount = ViewBindings.findChildViewById(rootView, id);
      if (currentCount == null) {
        break missingId;
      }

      id = R.id.divider;
      TextView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider1;
      TextView divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.maxCount;
      TextView maxCount = ViewBindings.findChildViewById(rootView, id);
      if (maxCount == null) {
        break missingId;
      }

      id = R.id.point_convert_button;
      MaterialButton pointConvertButton = ViewBindings.findChildViewById(rootView, id);
      if (pointConvertButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.save_website_button;
      MaterialButton saveWebsiteButton = ViewBindings.findChildViewById(rootView, id);
      if (saveWebsiteButton == null) {
        break missingId;
      }

      id = R.id.save_website_icon;
      ImageView saveWebsiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (saveWebsiteIcon == null) {
        break missingId;
      }

      id = R.id.save_website_sub_title;
      TextView saveWebsiteSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (saveWebsiteSubTitle == null) {
        break missingId;
      }

      id = R.id.save_website_title;
      TextView saveWebsiteTitle = ViewBindings.findChildViewById(rootView, id);
      if (saveWebsiteTitle == null) {
        break missingId;
      }

      id = R.id.save_wesite;
      MaterialCardView saveWesite = ViewBindings.findChildViewById(rootView, id);
      if (saveWesite == null) {
        break missingId;
      }

      id = R.id.share;
      MaterialCardView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.share_sub_title;
      TextView shareSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareSubTitle == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.sign;
      MaterialCardView sign = ViewBindings.findChildViewById(rootView, id);
      if (sign == null) {
        break missingId;
      }

      id = R.id.sign_task_button;
      MaterialButton signTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (signTaskButton == null) {
        break missingId;
      }

      id = R.id.sign_task_count;
      TextView signTaskCount = ViewBindings.findChildViewById(rootView, id);
      if (signTaskCount == null) {
        break missingId;
      }

      id = R.id.sign_task_count_total;
      TextView signTaskCountTotal = ViewBindings.findChildViewById(rootView, id);
      if (signTaskCountTotal == null) {
        break missingId;
      }

      id = R.id.sign_task_icon;
      ImageView signTaskIcon = ViewBindings.findChildViewById(rootView, id);
      if (signTaskIcon == null) {
        break missingId;
      }

      id = R.id.sign_task_sub_title;
      TextView signTaskSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (signTaskSubTitle == null) {
        break missingId;
      }

      id = R.id.sign_task_title;
      TextView signTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (signTaskTitle == null) {
        break missingId;
      }

      id = R.id.task_content;
      LinearLayout taskContent = ViewBindings.findChildViewById(rootView, id);
      if (taskContent == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; a view of another type throws
      // ClassCastException here, after all lookups succeeded.
      return new FragmentTaskBinding((LinearLayout) rootView, coinTitle, coinValue, container,
          currentCount, divider, divider1, maxCount, pointConvertButton, progressBar,
          saveWebsiteButton, saveWebsiteIcon, saveWebsiteSubTitle, saveWebsiteTitle, saveWesite,
          share, shareButton, shareIcon, shareSubTitle, shareTitle, sign, signTaskButton,
          signTaskCount, signTaskCountTotal, signTaskIcon, signTaskSubTitle, signTaskTitle,
          taskContent);
    }
    // Only reached through a break, so id holds the missing view's id; getResourceName turns it
    // into a package:type/entry name, for example one ending in id/task_content when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
