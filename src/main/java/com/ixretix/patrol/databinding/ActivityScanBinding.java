/*
 * Gives typed access to the views of the activity_scan layout, whose root is a FrameLayout. The
 * inflate overloads build that layout and pass its root to bind. bind looks up seven children in a
 * fixed order: the close, manual and torch buttons, a PlateFrameView, a CameraX PreviewView and
 * two text views. Only then does it call the private constructor. The first view not found stops
 * binding with a NullPointerException naming its id, so no partly filled binding can exist.
 */
package com.ixretix.patrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixretix.patrol.PlateFrameView;
import com.ixretix.patrol.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnManual;

  @NonNull
  public final ImageButton btnTorch;

  @NonNull
  public final PlateFrameView frame;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final TextView tvCandidate;

  @NonNull
  public final TextView tvScanHint;

  /**
   * Called only by bind after every lookup has succeeded; the fields never change afterwards.
   */
  private ActivityScanBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnManual, @NonNull ImageButton btnTorch, @NonNull PlateFrameView frame,
      @NonNull PreviewView preview, @NonNull TextView tvCandidate, @NonNull TextView tvScanHint) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnManual = btnManual;
    this.btnTorch = btnTorch;
    this.frame = frame;
    this.preview = preview;
    this.tvCandidate = tvCandidate;
    this.tvScanHint = tvScanHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root; when attachToParent is
    // true, the parent receives it through the addView below and must then be non-null.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnManual;
      Button btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnTorch;
      ImageButton btnTorch = ViewBindings.findChildViewById(rootView, id);
      if (btnTorch == null) {
        break missingId;
      }

      id = R.id.frame;
      // The type comes from the assignment, so a view with this id that is not a PlateFrameView
      // fails with ClassCastException rather than the missing-view error.
      PlateFrameView frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.tvCandidate;
      TextView tvCandidate = ViewBindings.findChildViewById(rootView, id);
      if (tvCandidate == null) {
        break missingId;
      }

      id = R.id.tvScanHint;
      TextView tvScanHint = ViewBindings.findChildViewById(rootView, id);
      if (tvScanHint == null) {
        break missingId;
      }

      // The cast needs activity_scan's root to be a FrameLayout.
      return new ActivityScanBinding((FrameLayout) rootView, btnClose, btnManual, btnTorch, frame,
          preview, tvCandidate, tvScanHint);
    }
    // id still holds the lookup that broke out, and getResourceName turns it into a full name such
    // as com.ixretix.patrol:id/preview for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
