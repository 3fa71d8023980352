package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_message_text_merge_layout layout, a merge layout whose
 * views join the parent.
 */
public final class SiqItemMessageTextMergeLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SiqItemMessageTextMergeLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The views are added to parent, which becomes the root. */
  @NonNull
  public static SiqItemMessageTextMergeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.siq_item_message_text_merge_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static SiqItemMessageTextMergeLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SiqItemMessageTextMergeLayoutBinding(rootView);
  }
}
