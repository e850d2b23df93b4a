/*
 * Gives typed, non-null references to the children of the activity_order_medicines_history_details
 * layout, so an activity can reach them without its own lookups. Either inflate overload builds
 * the tree from that layout and passes its root to bind. bind finds each required child by id,
 * wraps the two included layouts in their own binding classes, and hands everything to the private
 * constructor. Because bind is the only caller of that constructor, an instance exists only when
 * every lookup succeeded; otherwise bind throws and nothing is returned.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldarel.connect.R;

public final class ActivityOrderMedicinesHistoryDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LayoutNoResultInternetBinding layoutNoInternet;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final LinearLayout llPharmacyContact1;

  @NonNull
  public final RecyclerView recyclerViewList;

  @NonNull
  public final TextView textViewCancelOrder;

  @NonNull
  public final TextView textViewDiscount;

  @NonNull
  public final TextView textViewHomeCollection;

  @NonNull
  public final TextView textViewItemTotal;

  @NonNull
  public final TextView textViewOrderComment;

  @NonNull
  public final TextView textViewOrderDate;

  @NonNull
  public final TextView textViewOrderSource;

  @NonNull
  public final TextView textViewPayableAmount;

  @NonNull
  public final TextView textViewPharmacyDetails;

  @NonNull
  public final TextView textViewPharmacyOne;

  @NonNull
  public final TextView textViewPharmacyTwo;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final View viewApplyCoupon;

  /**
   * Private, so every instance comes from bind after all seventeen lookups passed; it only copies
   * its arguments and checks nothing.
   */
  private ActivityOrderMedicinesHistoryDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutNoResultInternetBinding layoutNoInternet, @NonNull LinearLayout llComment,
      @NonNull LinearLayout llPharmacyContact1, @NonNull RecyclerView recyclerViewList,
      @NonNull TextView textViewCancelOrder, @NonNull TextView textViewDiscount,
      @NonNull TextView textViewHomeCollection, @NonNull TextView textViewItemTotal,
      @NonNull TextView textViewOrderComment, @NonNull TextView textViewOrderDate,
      @NonNull TextView textViewOrderSource, @NonNull TextView textViewPayableAmount,
      @NonNull TextView textViewPharmacyDetails, @NonNull TextView textViewPharmacyOne,
      @NonNull TextView textViewPharmacyTwo, @NonNull ToolbarBinding toolbarLayout,
      @NonNull View viewApplyCoupon) {
    this.rootView = rootView;
    this.layoutNoInternet = layoutNoInternet;
    this.llComment = llComment;
    this.llPharmacyContact1 = llPharmacyContact1;
    this.recyclerViewList = recyclerViewList;
    this.textViewCancelOrder = textViewCancelOrder;
    this.textViewDiscount = textViewDiscount;
    this.textViewHomeCollection = textViewHomeCollection;
    this.textViewItemTotal = textViewItemTotal;
    this.textViewOrderComment = textViewOrderComment;
    this.textViewOrderDate = textViewOrderDate;
    this.textViewOrderSource = textViewOrderSource;
    this.textViewPayableAmount = textViewPayableAmount;
    this.textViewPharmacyDetails = textViewPharmacyDetails;
    this.textViewPharmacyOne = textViewPharmacyOne;
    this.textViewPharmacyTwo = textViewPharmacyTwo;
    this.toolbarLayout = toolbarLayout;
    this.viewApplyCoupon = viewApplyCoupon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderMedicinesHistoryDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root's layout_ attributes get no
    // LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderMedicinesHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent, if given, only supplies
    // LayoutParams. Attaching here would make LayoutInflater return the parent instead of the
    // layout's root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_order_medicines_history_details, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null this call throws
      // NullPointerException before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderMedicinesHistoryDetailsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Control reaches the return inside this labeled block only when every check passes, so a
    // partly filled binding is never built.
    missingId: {
      id = com.soldarel.connect.tapthedoctor.R.id.layoutNoInternet;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // yields null when none has the id; null is the only case that breaks out.
      View layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      LayoutNoResultInternetBinding binding_layoutNoInternet = LayoutNoResultInternetBinding.bind(layoutNoInternet);

      id = com.soldarel.connect.tapthedoctor.R.id.llComment;
      // The generic result is cast on assignment, so a view with this id that is not a
      // LinearLayout throws ClassCastException rather than breaking out.
      LinearLayout llComment = ViewBindings.findChildViewById(rootView, id);
      if (llComment == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first null: if llComment were missing,
      // llPharmacyContact1 and every later view would go unchecked, and the message would name
      // llComment even if others were absent too.
      id = com.soldarel.connect.tapthedoctor.R.id.llPharmacyContact1;
      LinearLayout llPharmacyContact1 = ViewBindings.findChildViewById(rootView, id);
      if (llPharmacyContact1 == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.recyclerViewList;
      RecyclerView recyclerViewList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewList == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewCancelOrder;
      TextView textViewCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (textViewCancelOrder == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewDiscount;
      TextView textViewDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscount == null) {
        break missingId;
      }

      // This id and two later ones, textViewPharmacyDetails and viewApplyCoupon, come from the
      // imported R class, while the other lookups read com.soldarel.connect.tapthedoctor.R.
      id = R.id.textViewHomeCollection;
      TextView textViewHomeCollection = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeCollection == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewItemTotal;
      TextView textViewItemTotal = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemTotal == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewOrderComment;
      TextView textViewOrderComment = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderComment == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewOrderDate;
      TextView textViewOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderDate == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewOrderSource;
      TextView textViewOrderSource = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderSource == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewPayableAmount;
      TextView textViewPayableAmount = ViewBindings.findChildViewById(rootView, id);
      if (textViewPayableAmount == null) {
        break missingId;
      }

      id = R.id.textViewPharmacyDetails;
      TextView textViewPharmacyDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewPharmacyDetails == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewPharmacyOne;
      TextView textViewPharmacyOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewPharmacyOne == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewPharmacyTwo;
      TextView textViewPharmacyTwo = ViewBindings.findChildViewById(rootView, id);
      if (textViewPharmacyTwo == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.viewApplyCoupon;
      View viewApplyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (viewApplyCoupon == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; a root of another type that still
      // holds all these children throws ClassCastException here.
      return new ActivityOrderMedicinesHistoryDetailsBinding((RelativeLayout) rootView,
          binding_layoutNoInternet, llComment, llPharmacyContact1, recyclerViewList,
          textViewCancelOrder, textViewDiscount, textViewHomeCollection, textViewItemTotal,
          textViewOrderComment, textViewOrderDate, textViewOrderSource, textViewPayableAmount,
          textViewPharmacyDetails, textViewPharmacyOne, textViewPharmacyTwo, binding_toolbarLayout,
          viewApplyCoupon);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
