/*
 * Binds the views of the QR code dialog layout, whose root is a CoordinatorLayout. inflate builds
 * the layout and passes its root to bind. bind finds a bottom-sheet drag handle, the image view
 * for the code and the frame layout around it, in that order. The first one missing stops the
 * lookup and is reported by resource name in a NullPointerException; otherwise the three views
 * stay fixed for the binding's life.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.solredex.pk.R;

public final class FragmentQrcodeDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final FrameLayout qrcodeLayout;

  /**
   * Private; bind is the only caller and runs it only once all three views were found, so no field
   * is null.
   */
  private FragmentQrcodeDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull ImageView qrCode,
      @NonNull FrameLayout qrcodeLayout) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.qrCode = qrCode;
    this.qrcodeLayout = qrcodeLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrcodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrcodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching is done once, by addView
    // below; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_qrcode_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrcodeDialogBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.dragHandle;
      // The generic result is cast to the declared type on assignment, so a view with this id that
      // is not a BottomSheetDragHandleView throws ClassCastException instead of reaching the
      // break.
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrcode_layout;
      FrameLayout qrcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeLayout == null) {
        break missingId;
      }

      return new FragmentQrcodeDialogBinding((CoordinatorLayout) rootView, dragHandle, qrCode,
          qrcodeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
