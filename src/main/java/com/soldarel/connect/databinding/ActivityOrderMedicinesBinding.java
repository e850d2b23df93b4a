/*
 * Binds the activity_order_medicines layout to typed fields: inflate inflates it and hands the
 * root to bind, and bind checks the eight required ids in field order. It either returns a binding
 * holding them or throws with the first missing id's resource name. The no-internet and search
 * toolbar includes are wrapped in their own bindings, and getRoot returns the RelativeLayout that
 * was bound.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldarel.connect.R;

/**
 * Fields are final and non-null, since the only construction path is bind after all lookups
 * succeed.
 */
public final class ActivityOrderMedicinesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSharePrescription;

  @NonNull
  public final ImageView imageViewCart;

  @NonNull
  public final LayoutNoResultInternetBinding layoutNoInternet;

  @NonNull
  public final RecyclerView recyclerViewList;

  @NonNull
  public final LinearLayout rlCart;

  @NonNull
  public final TextView textViewCount;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Holds a ToolbarSearchBinding, not the ToolbarBinding type that the other order screens bind
   * for the same id, so its inner views are those of the search toolbar layout.
   */
  @NonNull
  public final ToolbarSearchBinding toolbarLayout;

  /**
   * Private; callers obtain instances through inflate or bind.
   */
  private ActivityOrderMedicinesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnSharePrescription, @NonNull ImageView imageViewCart,
      @NonNull LayoutNoResultInternetBinding layoutNoInternet,
      @NonNull RecyclerView recyclerViewList, @NonNull LinearLayout rlCart,
      @NonNull TextView textViewCount, @NonNull TextView textViewMessage,
      @NonNull ToolbarSearchBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnSharePrescription = btnSharePrescription;
    this.imageViewCart = imageViewCart;
    this.layoutNoInternet = layoutNoInternet;
    this.recyclerViewList = recyclerViewList;
    this.rlCart = rlCart;
    this.textViewCount = textViewCount;
    this.textViewMessage = textViewMessage;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderMedicinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderMedicinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand, so root is the new layout rather than the
    // parent that LayoutInflater returns when it attaches; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_order_medicines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderMedicinesBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that was not found.
    missingId: {
      id = com.soldarel.connect.tapthedoctor.R.id.btnSharePrescription;
      Button btnSharePrescription = ViewBindings.findChildViewById(rootView, id);
      if (btnSharePrescription == null) {
        break missingId;
      }

      id = R.id.imageViewCart;
      ImageView imageViewCart = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCart == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.layoutNoInternet;
      View layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      // A missing view inside the included layout throws from this nested bind, before the later
      // ids here are tried.
      LayoutNoResultInternetBinding binding_layoutNoInternet = LayoutNoResultInternetBinding.bind(layoutNoInternet);

      id = com.soldarel.connect.tapthedoctor.R.id.recyclerViewList;
      RecyclerView recyclerViewList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewList == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.rlCart;
      LinearLayout rlCart = ViewBindings.findChildViewById(rootView, id);
      if (rlCart == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewCount;
      TextView textViewCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewCount == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The search toolbar's own required views are checked here, last, after every outer lookup
      // has passed.
      ToolbarSearchBinding binding_toolbarLayout = ToolbarSearchBinding.bind(toolbarLayout);

      // Casting rootView assumes the layout's root is a RelativeLayout; otherwise
      // ClassCastException is thrown.
      return new ActivityOrderMedicinesBinding((RelativeLayout) rootView, btnSharePrescription,
          imageViewCart, binding_layoutNoInternet, recyclerViewList, rlCart, textViewCount,
          textViewMessage, binding_toolbarLayout);
    }
    // getResourceName converts the failing integer id into its package:id/entry name, so the
    // exception names the view, for example rlCart when that LinearLayout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
