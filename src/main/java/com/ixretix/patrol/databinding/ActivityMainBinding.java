/*
 * Holds typed references to the views of the activity_main layout, so callers can reach them
 * without their own lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up twelve child views by their R.id values in a fixed order, and only then runs
 * the private constructor. A missing view stops binding with a NullPointerException naming that
 * id. All fields are final and set once, so a binding stays tied to the one tree it was made from.
 */
package com.ixretix.patrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixretix.patrol.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnQuery;

  @NonNull
  public final Button btnRecords;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final MaterialCardView cardScan;

  @NonNull
  public final EditText etPlate;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final LinearLayout provinceRow;

  @NonNull
  public final LinearLayout resultBox;

  @NonNull
  public final TextView tvOperator;

  @NonNull
  public final TextView tvProvince;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvToday;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnQuery,
      @NonNull Button btnRecords, @NonNull ImageButton btnSettings,
      @NonNull MaterialCardView cardScan, @NonNull EditText etPlate,
      @NonNull LinearLayout placeholder, @NonNull LinearLayout provinceRow,
      @NonNull LinearLayout resultBox, @NonNull TextView tvOperator, @NonNull TextView tvProvince,
      @NonNull TextView tvSub, @NonNull TextView tvToday) {
    this.rootView = rootView;
    this.btnQuery = btnQuery;
    this.btnRecords = btnRecords;
    this.btnSettings = btnSettings;
    this.cardScan = cardScan;
    this.etPlate = etPlate;
    this.placeholder = placeholder;
    this.provinceRow = provinceRow;
    this.resultBox = resultBox;
    this.tvOperator = tvOperator;
    this.tvProvince = tvProvince;
    this.tvSub = tvSub;
    this.tvToday = tvToday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root gets no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so inflate returns the
    // layout's own root rather than the parent, which is what bind needs; a non-null parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnQuery;
      // findChildViewById searches the views under rootView and yields null when none has this id;
      // the Button type comes from the assignment.
      Button btnQuery = ViewBindings.findChildViewById(rootView, id);
      if (btnQuery == null) {
        break missingId;
      }

      id = R.id.btnRecords;
      Button btnRecords = ViewBindings.findChildViewById(rootView, id);
      if (btnRecords == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.cardScan;
      MaterialCardView cardScan = ViewBindings.findChildViewById(rootView, id);
      if (cardScan == null) {
        break missingId;
      }

      id = R.id.etPlate;
      EditText etPlate = ViewBindings.findChildViewById(rootView, id);
      if (etPlate == null) {
        break missingId;
      }

      id = R.id.placeholder;
      LinearLayout placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.provinceRow;
      LinearLayout provinceRow = ViewBindings.findChildViewById(rootView, id);
      if (provinceRow == null) {
        break missingId;
      }

      id = R.id.resultBox;
      LinearLayout resultBox = ViewBindings.findChildViewById(rootView, id);
      if (resultBox == null) {
        break missingId;
      }

      id = R.id.tvOperator;
      TextView tvOperator = ViewBindings.findChildViewById(rootView, id);
      if (tvOperator == null) {
        break missingId;
      }

      id = R.id.tvProvince;
      TextView tvProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvProvince == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvToday;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      // The cast assumes activity_main's root is a LinearLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new ActivityMainBinding((LinearLayout) rootView, btnQuery, btnRecords, btnSettings,
          cardScan, etPlate, placeholder, provinceRow, resultBox, tvOperator, tvProvince, tvSub,
          tvToday);
    }
    // Reached only through a break, so id holds the first id in lookup order that was not found;
    // if cardScan is absent while the three buttons exist, the message ends with
    // com.ixretix.patrol:id/cardScan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
