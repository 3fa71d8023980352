/*
 * Binds the preference screen layout, whose root view is itself the RecyclerView, so getRoot and
 * recyclerView return the same object. inflate hands the view to bind after the optional attach,
 * and bind only casts; it does no id lookup.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.solredex.pk.R;

public final class ViewPrefenenceScreenBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewPrefenenceScreenBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPrefenenceScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPrefenenceScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the parent's layout params while
    // leaving the attaching to attachToParent.
    View root = inflater.inflate(R.layout.view_prefenence_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPrefenenceScreenBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message rootView despite the NonNull annotation; a root
    // that is not a RecyclerView fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;

    return new ViewPrefenenceScreenBinding((RecyclerView) rootView, recyclerView);
  }
}
