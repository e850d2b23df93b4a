/*
 * Ties the no-result layout to typed fields. inflate builds the view tree from the layout resource
 * and passes its root to bind, which looks up the two text views by id and wraps them with that
 * root. bind casts the root to LinearLayout, so the layout's top view has to be one. A child view
 * that cannot be found ends the lookup at that id and throws, naming the id's resource.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldarel.connect.R;

/**
 * Typed references to the views of layout_no_result_internet: the message and the retry action.
 */
public final class LayoutNoResultInternetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewNoData;

  @NonNull
  public final TextView textViewRetry;

  private LayoutNoResultInternetBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewNoData, @NonNull TextView textViewRetry) {
    this.rootView = rootView;
    this.textViewNoData = textViewNoData;
    this.textViewRetry = textViewRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoResultInternetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoResultInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards because an inflater that attaches
    // returns the parent, not the layout's own root that bind expects.
    View root = inflater.inflate(R.layout.layout_no_result_internet, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoResultInternetBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so after a break it names the view that was missing.
    missingId: {
      id = R.id.textViewNoData;
      TextView textViewNoData = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoData == null) {
        break missingId;
      }

      id = R.id.textViewRetry;
      TextView textViewRetry = ViewBindings.findChildViewById(rootView, id);
      if (textViewRetry == null) {
        break missingId;
      }

      return new LayoutNoResultInternetBinding((LinearLayout) rootView, textViewNoData, textViewRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
