/*
 * Holds typed references to the views of the activity_medical_history_detail layout, whose top
 * view is a LinearLayout that contains a ViewPager. inflate builds the views and passes the root
 * to bind. bind finds each of the nine views by id, in declaration order, and either returns a
 * complete instance or throws naming the first id it could not find.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.soldarel.connect.R;

/**
 * Like the medical history binding, an instance exists only after bind has found every view, since
 * the constructor is private.
 */
public final class ActivityMedicalHistoryDetailBinding implements ViewBinding {
  /**
   * Set from the root passed to bind, cast to LinearLayout, and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewDashBoard;

  @NonNull
  public final ImageView imageViewDeleteRecord;

  @NonNull
  public final ImageView imageViewDownload;

  @NonNull
  public final ImageView imageViewWhatsApp;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final TextView textViewCount;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewRecordType;

  /**
   * This is the androidx ViewPager; the layout's view must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager viewPagerMedicalHistory;

  /**
   * Only stores references; all null checks have already passed in bind.
   */
  private ActivityMedicalHistoryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewDashBoard, @NonNull ImageView imageViewDeleteRecord,
      @NonNull ImageView imageViewDownload, @NonNull ImageView imageViewWhatsApp,
      @NonNull LinearLayout llBack, @NonNull TextView textViewCount, @NonNull TextView textViewDate,
      @NonNull TextView textViewRecordType, @NonNull ViewPager viewPagerMedicalHistory) {
    this.rootView = rootView;
    this.imageViewDashBoard = imageViewDashBoard;
    this.imageViewDeleteRecord = imageViewDeleteRecord;
    this.imageViewDownload = imageViewDownload;
    this.imageViewWhatsApp = imageViewWhatsApp;
    this.llBack = llBack;
    this.textViewCount = textViewCount;
    this.textViewDate = textViewDate;
    this.textViewRecordType = textViewRecordType;
    this.viewPagerMedicalHistory = viewPagerMedicalHistory;
  }

  /**
   * Returns LinearLayout rather than View, so callers can use the root's LinearLayout API without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent container, nothing attached.
   */
  @NonNull
  public static ActivityMedicalHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the root to parent itself when attachToParent is
   * true, so parent must then be non-null; bind always receives the layout root.
   */
  @NonNull
  public static ActivityMedicalHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_medical_history_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMedicalHistoryDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // On a break, id still holds the failed lookup's value, and the lookups after it are skipped.
    missingId: {
      // Ids come from both com.soldarel.connect.R and com.soldarel.connect.tapthedoctor.R, and each
      // must resolve to a view below rootView.
      id = R.id.imageViewDashBoard;
      // Only imageViewDashBoard and imageViewDownload read their ids from com.soldarel.connect.R;
      // the other seven come from the tapthedoctor R class.
      ImageView imageViewDashBoard = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDashBoard == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.imageViewDeleteRecord;
      ImageView imageViewDeleteRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDeleteRecord == null) {
        break missingId;
      }

      id = R.id.imageViewDownload;
      ImageView imageViewDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownload == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.imageViewWhatsApp;
      ImageView imageViewWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWhatsApp == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.llBack;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewCount;
      TextView textViewCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewCount == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewRecordType;
      TextView textViewRecordType = ViewBindings.findChildViewById(rootView, id);
      if (textViewRecordType == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.viewPagerMedicalHistory;
      ViewPager viewPagerMedicalHistory = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMedicalHistory == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all nine
      // lookups have succeeded.
      return new ActivityMedicalHistoryDetailBinding((LinearLayout) rootView, imageViewDashBoard,
          imageViewDeleteRecord, imageViewDownload, imageViewWhatsApp, llBack, textViewCount,
          textViewDate, textViewRecordType, viewPagerMedicalHistory);
    }
    // Reached only through a break; the full resource name makes the message identify the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
