/*
 * Binds the activity_order_medicines_history layout: inflate inflates it and passes the root to
 * bind. bind requires three ids, the no-internet include, the list and the toolbar include, and
 * wraps the two includes in their own bindings. If any id is missing it throws, naming the first
 * one absent.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldarel.connect.R;

public final class ActivityOrderMedicinesHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LayoutNoResultInternetBinding layoutNoInternet;

  @NonNull
  public final RecyclerView recyclerViewList;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  /**
   * Only bind calls this, so every argument is already known to be non-null.
   */
  private ActivityOrderMedicinesHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutNoResultInternetBinding layoutNoInternet,
      @NonNull RecyclerView recyclerViewList, @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.layoutNoInternet = layoutNoInternet;
    this.recyclerViewList = recyclerViewList;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderMedicinesHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderMedicinesHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is deferred to the addView below so root stays the inflated view; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_order_medicines_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderMedicinesHistoryBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and each sets id first, so a break reports exactly the view that
    // was missing.
    missingId: {
      id = com.soldarel.connect.tapthedoctor.R.id.layoutNoInternet;
      View layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      LayoutNoResultInternetBinding binding_layoutNoInternet = LayoutNoResultInternetBinding.bind(layoutNoInternet);

      id = com.soldarel.connect.tapthedoctor.R.id.recyclerViewList;
      RecyclerView recyclerViewList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewList == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // The cast fails with ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityOrderMedicinesHistoryBinding((RelativeLayout) rootView,
          binding_layoutNoInternet, recyclerViewList, binding_toolbarLayout);
    }
    // Reached only through a break; the message carries the resource name of the first id that
    // findChildViewById could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
