/*
 * Binds the view_result layout, whose root is a MaterialCardView, and exposes its nineteen child
 * views as final fields: layout rows, action views and text fields. Callers obtain an instance
 * through inflate, which builds the view tree and hands it to bind, or through bind directly on an
 * existing tree. bind looks up each id in a fixed order and constructs the binding only once all
 * nineteen are found, so a caller never sees a partly filled object.
 */
package com.ixretix.patrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixretix.patrol.R;

public final class ViewResultBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout actionBlock;

  /**
   * Typed as TextView, not Button, so only TextView members are reachable through this field;
   * btnMoved and btnNoAnswer are typed the same way.
   */
  @NonNull
  public final TextView btnArrived;

  @NonNull
  public final Button btnCall;

  @NonNull
  public final TextView btnMoved;

  @NonNull
  public final TextView btnNoAnswer;

  @NonNull
  public final Button btnSms;

  @NonNull
  public final Button btnSwitch;

  @NonNull
  public final LinearLayout candidateBox;

  @NonNull
  public final LinearLayout rowHouse;

  @NonNull
  public final LinearLayout rowOwner;

  @NonNull
  public final LinearLayout rowPhone;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvHouse;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvOwner;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPlate;

  @NonNull
  public final TextView tvSlot;

  /**
   * Private, so every instance comes from bind and all twenty references are non-null and taken
   * from the same view tree.
   */
  private ViewResultBinding(@NonNull MaterialCardView rootView, @NonNull LinearLayout actionBlock,
      @NonNull TextView btnArrived, @NonNull Button btnCall, @NonNull TextView btnMoved,
      @NonNull TextView btnNoAnswer, @NonNull Button btnSms, @NonNull Button btnSwitch,
      @NonNull LinearLayout candidateBox, @NonNull LinearLayout rowHouse,
      @NonNull LinearLayout rowOwner, @NonNull LinearLayout rowPhone, @NonNull TextView tvCount,
      @NonNull TextView tvHint, @NonNull TextView tvHouse, @NonNull TextView tvLevel,
      @NonNull TextView tvOwner, @NonNull TextView tvPhone, @NonNull TextView tvPlate,
      @NonNull TextView tvSlot) {
    this.rootView = rootView;
    this.actionBlock = actionBlock;
    this.btnArrived = btnArrived;
    this.btnCall = btnCall;
    this.btnMoved = btnMoved;
    this.btnNoAnswer = btnNoAnswer;
    this.btnSms = btnSms;
    this.btnSwitch = btnSwitch;
    this.candidateBox = candidateBox;
    this.rowHouse = rowHouse;
    this.rowOwner = rowOwner;
    this.rowPhone = rowPhone;
    this.tvCount = tvCount;
    this.tvHint = tvHint;
    this.tvHouse = tvHouse;
    this.tvLevel = tvLevel;
    this.tvOwner = tvOwner;
    this.tvPhone = tvPhone;
    this.tvPlate = tvPlate;
    this.tvSlot = tvSlot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is inflated without a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ViewResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false here because inflate would otherwise return the parent
    // instead of the card; the parent only supplies layout params, and attachment is done
    // explicitly afterward so bind still receives the inflated root.
    View root = inflater.inflate(R.layout.view_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewResultBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id whose lookup failed, which is what the exception
    // reports.
    int id;
    // Each lookup assigns id first and breaks out on the first null, so later ids are never
    // searched once one is missing; if btnCall and tvSlot are both absent, the message names
    // btnCall.
    missingId: {
      id = R.id.actionBlock;
      LinearLayout actionBlock = ViewBindings.findChildViewById(rootView, id);
      if (actionBlock == null) {
        break missingId;
      }

      id = R.id.btnArrived;
      // The result is assigned to the declared type; a view of an incompatible class under this id
      // fails with ClassCastException rather than yielding null.
      TextView btnArrived = ViewBindings.findChildViewById(rootView, id);
      if (btnArrived == null) {
        break missingId;
      }

      id = R.id.btnCall;
      Button btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnMoved;
      TextView btnMoved = ViewBindings.findChildViewById(rootView, id);
      if (btnMoved == null) {
        break missingId;
      }

      id = R.id.btnNoAnswer;
      TextView btnNoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnNoAnswer == null) {
        break missingId;
      }

      id = R.id.btnSms;
      Button btnSms = ViewBindings.findChildViewById(rootView, id);
      if (btnSms == null) {
        break missingId;
      }

      id = R.id.btnSwitch;
      Button btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.candidateBox;
      LinearLayout candidateBox = ViewBindings.findChildViewById(rootView, id);
      if (candidateBox == null) {
        break missingId;
      }

      id = R.id.rowHouse;
      LinearLayout rowHouse = ViewBindings.findChildViewById(rootView, id);
      if (rowHouse == null) {
        break missingId;
      }

      id = R.id.rowOwner;
      LinearLayout rowOwner = ViewBindings.findChildViewById(rootView, id);
      if (rowOwner == null) {
        break missingId;
      }

      id = R.id.rowPhone;
      LinearLayout rowPhone = ViewBindings.findChildViewById(rootView, id);
      if (rowPhone == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvHouse;
      TextView tvHouse = ViewBindings.findChildViewById(rootView, id);
      if (tvHouse == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvOwner;
      TextView tvOwner = ViewBindings.findChildViewById(rootView, id);
      if (tvOwner == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvPlate;
      TextView tvPlate = ViewBindings.findChildViewById(rootView, id);
      if (tvPlate == null) {
        break missingId;
      }

      id = R.id.tvSlot;
      TextView tvSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvSlot == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast requires the root itself to be
      // a MaterialCardView.
      return new ViewResultBinding((MaterialCardView) rootView, actionBlock, btnArrived, btnCall,
          btnMoved, btnNoAnswer, btnSms, btnSwitch, candidateBox, rowHouse, rowOwner, rowPhone,
          tvCount, tvHint, tvHouse, tvLevel, tvOwner, tvPhone, tvPlate, tvSlot);
    }
    // getResourceName turns the failing id into its full resource name, so the error names the
    // view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
