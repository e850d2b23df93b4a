/*
 * Gives typed, non-null references to the children of the activity_order_medicines_preview layout:
 * a button, an image view, a list, several rows, text views, divider-style views and two included
 * layouts. inflate builds the view tree from that layout and passes the root to bind. bind checks
 * eighteen ids in turn and builds the object only if all are found. Each binding is therefore
 * complete or never exists, and a missing view turns into a NullPointerException that names it.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldarel.connect.R;

public final class ActivityOrderMedicinesPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonPlaceOrder;

  @NonNull
  public final AppCompatImageView imageViewEditAddress;

  @NonNull
  public final LayoutNoResultInternetBinding layoutNoInternet;

  @NonNull
  public final LinearLayout llAddMoreTest;

  @NonNull
  public final LinearLayout llAddOrderInstruction;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llApplyCoupon;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RecyclerView recyclerViewList;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewDiscount;

  @NonNull
  public final TextView textViewHomeCollection;

  @NonNull
  public final TextView textViewItemTotal;

  @NonNull
  public final TextView textViewPayableAmount;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final View viewAddMoreTest;

  @NonNull
  public final View viewApplyCoupon;

  @NonNull
  public final View viewOrderInstruction;

  /**
   * Only bind calls this, once every lookup has produced a view, so none of the arguments are null
   * when they reach these fields.
   */
  private ActivityOrderMedicinesPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonPlaceOrder, @NonNull AppCompatImageView imageViewEditAddress,
      @NonNull LayoutNoResultInternetBinding layoutNoInternet, @NonNull LinearLayout llAddMoreTest,
      @NonNull LinearLayout llAddOrderInstruction, @NonNull LinearLayout llAddress,
      @NonNull LinearLayout llApplyCoupon, @NonNull LinearLayout llBottom,
      @NonNull RecyclerView recyclerViewList, @NonNull TextView textViewAddress,
      @NonNull TextView textViewDiscount, @NonNull TextView textViewHomeCollection,
      @NonNull TextView textViewItemTotal, @NonNull TextView textViewPayableAmount,
      @NonNull ToolbarBinding toolbarLayout, @NonNull View viewAddMoreTest,
      @NonNull View viewApplyCoupon, @NonNull View viewOrderInstruction) {
    this.rootView = rootView;
    this.buttonPlaceOrder = buttonPlaceOrder;
    this.imageViewEditAddress = imageViewEditAddress;
    this.layoutNoInternet = layoutNoInternet;
    this.llAddMoreTest = llAddMoreTest;
    this.llAddOrderInstruction = llAddOrderInstruction;
    this.llAddress = llAddress;
    this.llApplyCoupon = llApplyCoupon;
    this.llBottom = llBottom;
    this.recyclerViewList = recyclerViewList;
    this.textViewAddress = textViewAddress;
    this.textViewDiscount = textViewDiscount;
    this.textViewHomeCollection = textViewHomeCollection;
    this.textViewItemTotal = textViewItemTotal;
    this.textViewPayableAmount = textViewPayableAmount;
    this.toolbarLayout = toolbarLayout;
    this.viewAddMoreTest = viewAddMoreTest;
    this.viewApplyCoupon = viewApplyCoupon;
    this.viewOrderInstruction = viewOrderInstruction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderMedicinesPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderMedicinesPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout's own root, which bind
    // needs; the parent is used only for LayoutParams.
    View root = inflater.inflate(R.layout.activity_order_medicines_preview, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException, so callers
      // passing true must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderMedicinesPreviewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A break leaves this block for the throw below; falling through to the return inside it
    // requires all eighteen lookups to succeed.
    missingId: {
      id = com.soldarel.connect.tapthedoctor.R.id.buttonPlaceOrder;
      // buttonPlaceOrder is checked first, so if it is missing no other view is searched and the
      // exception names it even when later views are missing as well.
      Button buttonPlaceOrder = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaceOrder == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.imageViewEditAddress;
      // The result is cast to AppCompatImageView on assignment; a view with this id of another
      // type throws ClassCastException instead of breaking out.
      AppCompatImageView imageViewEditAddress = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEditAddress == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.layoutNoInternet;
      View layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, and the constructor receives this binding in
      // place of the view.
      LayoutNoResultInternetBinding binding_layoutNoInternet = LayoutNoResultInternetBinding.bind(layoutNoInternet);

      id = com.soldarel.connect.tapthedoctor.R.id.llAddMoreTest;
      LinearLayout llAddMoreTest = ViewBindings.findChildViewById(rootView, id);
      if (llAddMoreTest == null) {
        break missingId;
      }

      // Seven ids in this method come from the imported R class: llAddOrderInstruction, llAddress,
      // llApplyCoupon, textViewHomeCollection, viewAddMoreTest, viewApplyCoupon and
      // viewOrderInstruction. The others come from com.soldarel.connect.tapthedoctor.R.
      id = R.id.llAddOrderInstruction;
      LinearLayout llAddOrderInstruction = ViewBindings.findChildViewById(rootView, id);
      if (llAddOrderInstruction == null) {
        break missingId;
      }

      id = R.id.llAddress;
      LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.llApplyCoupon;
      LinearLayout llApplyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llApplyCoupon == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.recyclerViewList;
      RecyclerView recyclerViewList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewList == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewAddress;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewDiscount;
      TextView textViewDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscount == null) {
        break missingId;
      }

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

      id = com.soldarel.connect.tapthedoctor.R.id.textViewPayableAmount;
      TextView textViewPayableAmount = ViewBindings.findChildViewById(rootView, id);
      if (textViewPayableAmount == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.viewAddMoreTest;
      // Plain View fields need no narrowing cast, so for these lookups only a null result can stop
      // the binding.
      View viewAddMoreTest = ViewBindings.findChildViewById(rootView, id);
      if (viewAddMoreTest == null) {
        break missingId;
      }

      id = R.id.viewApplyCoupon;
      View viewApplyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (viewApplyCoupon == null) {
        break missingId;
      }

      id = R.id.viewOrderInstruction;
      View viewOrderInstruction = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderInstruction == null) {
        break missingId;
      }

      // Casting rootView to RelativeLayout throws ClassCastException if the inflated root has
      // another type, even after every child was found.
      return new ActivityOrderMedicinesPreviewBinding((RelativeLayout) rootView, buttonPlaceOrder,
          imageViewEditAddress, binding_layoutNoInternet, llAddMoreTest, llAddOrderInstruction,
          llAddress, llApplyCoupon, llBottom, recyclerViewList, textViewAddress, textViewDiscount,
          textViewHomeCollection, textViewItemTotal, textViewPayableAmount, binding_toolbarLayout,
          viewAddMoreTest, viewApplyCoupon, viewOrderInstruction);
    }
    // id still holds the value set just before the failing check; getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
