/*
 * Holds the views of one item_candidate layout, a LinearLayout root with three TextViews, so
 * callers can fill them in without repeated lookups. Both inflate overloads end in bind, which
 * resolves every child once and either returns a complete instance or throws.
 */
package com.ixretix.patrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixretix.patrol.R;

public final class ItemCandidateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCandInfo;

  @NonNull
  public final TextView tvCandPlate;

  @NonNull
  public final TextView tvCandScore;

  private ItemCandidateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCandInfo,
      @NonNull TextView tvCandPlate, @NonNull TextView tvCandScore) {
    this.rootView = rootView;
    this.tvCandInfo = tvCandInfo;
    this.tvCandPlate = tvCandPlate;
    this.tvCandScore = tvCandScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCandidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCandidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the new root itself, which bind needs; the
    // parent only shapes the layout params here.
    View root = inflater.inflate(R.layout.item_candidate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCandidateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first null exits this block with id still set; if
    // tvCandPlate and tvCandScore are both absent, only tvCandPlate is reported.
    missingId: {
      id = R.id.tvCandInfo;
      TextView tvCandInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCandInfo == null) {
        break missingId;
      }

      id = R.id.tvCandPlate;
      TextView tvCandPlate = ViewBindings.findChildViewById(rootView, id);
      if (tvCandPlate == null) {
        break missingId;
      }

      id = R.id.tvCandScore;
      TextView tvCandScore = ViewBindings.findChildViewById(rootView, id);
      if (tvCandScore == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemCandidateBinding((LinearLayout) rootView, tvCandInfo, tvCandPlate,
          tvCandScore);
    }
    // Reached only through a break; the message carries the resource name of the id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
