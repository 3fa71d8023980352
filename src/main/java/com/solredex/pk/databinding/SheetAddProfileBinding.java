/*
 * Inflates or wraps the sheet_add_profile layout and keeps typed references to its four id'd views
 * (three LinearLayout rows and a bottom sheet drag handle) under a ConstraintLayout root. The
 * inflate overloads delegate to bind, which throws, naming the first id missing, rather than build
 * a partial binding.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.solredex.pk.R;

public final class SheetAddProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout createManually;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final LinearLayout importFromFile;

  @NonNull
  public final LinearLayout scanQrCode;

  private SheetAddProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout createManually, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull LinearLayout importFromFile, @NonNull LinearLayout scanQrCode) {
    this.rootView = rootView;
    this.createManually = createManually;
    this.dragHandle = dragHandle;
    this.importFromFile = importFromFile;
    this.scanQrCode = scanQrCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetAddProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetAddProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is the ConstraintLayout root; parent only lends
    // layout params, and a true attachToParent requires a non-null parent for the addView.
    View root = inflater.inflate(R.layout.sheet_add_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetAddProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks to the throw with id set to the failing view. Example: if
    // create_manually is found but drag_handle is not, the message names drag_handle and the last
    // two ids are never checked.
    missingId: {
      id = R.id.create_manually;
      LinearLayout createManually = ViewBindings.findChildViewById(rootView, id);
      if (createManually == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.import_from_file;
      LinearLayout importFromFile = ViewBindings.findChildViewById(rootView, id);
      if (importFromFile == null) {
        break missingId;
      }

      id = R.id.scan_qr_code;
      LinearLayout scanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCode == null) {
        break missingId;
      }

      // Reached only when all four views are found; the three LinearLayout arguments must stay in
      // constructor order, since swapping them would still compile.
      return new SheetAddProfileBinding((ConstraintLayout) rootView, createManually, dragHandle,
          importFromFile, scanQrCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by resource name when bind runs, instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
