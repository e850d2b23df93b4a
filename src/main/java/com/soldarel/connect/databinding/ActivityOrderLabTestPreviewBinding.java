/*
 * Gives typed, non-null references to the views of the activity_order_lab_test_preview layout, so
 * callers read fields instead of searching the view tree themselves. Both inflate methods inflate
 * that layout and pass its root to bind. bind looks up each required id in a fixed order and
 * either builds the binding or throws, naming the first id it could not find. The included
 * no-internet and toolbar layouts are found as plain views and wrapped in their own binding
 * classes, so their inner views are reached through layoutNoInternet and toolbarLayout. Instances
 * never change after construction.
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

/**
 * Every public field is final and non-null once an instance exists, because bind throws instead of
 * constructing with a missing view.
 */
public final class ActivityOrderLabTestPreviewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonPlaceOrder;

  @NonNull
  public final AppCompatImageView imageViewEditAddress;

  /**
   * A nested binding rather than a View: bind wraps the included layout's root with
   * LayoutNoResultInternetBinding.bind, and that binding's fields reach the views inside it.
   */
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
  public final TextView textViewAddMoreTest;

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

  /**
   * Also a nested binding, built by ToolbarBinding.bind from the included toolbar's root view.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final View viewAddMoreTest;

  @NonNull
  public final View viewApplyCoupon;

  @NonNull
  public final View viewOrderInstruction;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked that every
   * argument was found.
   */
  private ActivityOrderLabTestPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonPlaceOrder, @NonNull AppCompatImageView imageViewEditAddress,
      @NonNull LayoutNoResultInternetBinding layoutNoInternet,
      @NonNull LinearLayout llAddMoreTest, @NonNull LinearLayout llAddOrderInstruction,
      @NonNull LinearLayout llAddress, @NonNull LinearLayout llApplyCoupon,
      @NonNull LinearLayout llBottom, @NonNull RecyclerView recyclerViewList,
      @NonNull TextView textViewAddMoreTest, @NonNull TextView textViewAddress,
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
    this.textViewAddMoreTest = textViewAddMoreTest;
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
  public static ActivityOrderLabTestPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent and no attach, so the root is inflated without parent layout params and is
    // left detached for the caller, for example to pass to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderLabTestPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, because LayoutInflater returns the
    // parent rather than the new view when asked to attach. Adding the view by hand below keeps
    // root as the inflated layout that bind needs, while a given parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_order_lab_test_preview, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout edit that drops or renames any required view makes this call throw at inflation
    // time.
    return bind(root);
  }

  @NonNull
  public static ActivityOrderLabTestPreviewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup first stores its id in id, so a break leaves id naming the view that failed.
    // Control reaches the code after the block only by a break, because the block's last statement
    // returns.
    missingId: {
      id = com.soldarel.connect.tapthedoctor.R.id.buttonPlaceOrder;
      // findChildViewById searches the views beneath rootView and yields null when the id is
      // absent.
      Button buttonPlaceOrder = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaceOrder == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.imageViewEditAddress;
      AppCompatImageView imageViewEditAddress = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEditAddress == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.layoutNoInternet;
      View layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found, so a view missing inside it throws
      // from LayoutNoResultInternetBinding.bind before the remaining ids here are checked.
      LayoutNoResultInternetBinding binding_layoutNoInternet = LayoutNoResultInternetBinding.bind(layoutNoInternet);

      id = com.soldarel.connect.tapthedoctor.R.id.llAddMoreTest;
      LinearLayout llAddMoreTest = ViewBindings.findChildViewById(rootView, id);
      if (llAddMoreTest == null) {
        break missingId;
      }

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

      id = com.soldarel.connect.tapthedoctor.R.id.textViewAddMoreTest;
      TextView textViewAddMoreTest = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddMoreTest == null) {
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
      // As with the no-internet layout, a missing view inside the toolbar throws from
      // ToolbarBinding.bind before the three ids below are checked.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.viewAddMoreTest;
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

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here, after every lookup has succeeded.
      return new ActivityOrderLabTestPreviewBinding((RelativeLayout) rootView, buttonPlaceOrder,
          imageViewEditAddress, binding_layoutNoInternet, llAddMoreTest, llAddOrderInstruction,
          llAddress, llApplyCoupon, llBottom, recyclerViewList, textViewAddMoreTest, textViewAddress,
          textViewDiscount, textViewHomeCollection, textViewItemTotal, textViewPayableAmount,
          binding_toolbarLayout, viewAddMoreTest, viewApplyCoupon, viewOrderInstruction);
    }
    // For example, if buttonPlaceOrder is found but imageViewEditAddress is not, the break leaves
    // id holding imageViewEditAddress's id, and getResourceName turns it into a
    // package:id/imageViewEditAddress form for the message. Only the first missing view is
    // reported, because the lookups stop at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
