/*
 * Holds the views of one item_record layout: a MaterialCardView root and four TextViews. inflate
 * builds the tree and passes it to bind, which resolves all four children and returns a fully
 * populated binding or throws, so the fields are never null after construction.
 */
package com.ixretix.patrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixretix.patrol.R;

public final class ItemRecordBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvPlate;

  @NonNull
  public final TextView tvTime;

  private ItemRecordBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvAction,
      @NonNull TextView tvInfo, @NonNull TextView tvPlate, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvInfo = tvInfo;
    this.tvPlate = tvPlate;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the card itself, which bind
    // needs; the parent is used only for layout params and is attached by hand below.
    View root = inflater.inflate(R.layout.item_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order tvAction, tvInfo, tvPlate, tvTime; the first miss leaves
    // its id in id and jumps past the return.
    missingId: {
      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvPlate;
      TextView tvPlate = ViewBindings.findChildViewById(rootView, id);
      if (tvPlate == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or this cast throws ClassCastException.
      return new ItemRecordBinding((MaterialCardView) rootView, tvAction, tvInfo, tvPlate, tvTime);
    }
    // A missing view surfaces here as a NullPointerException carrying the resource name, not as a
    // null field later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
