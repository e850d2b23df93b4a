/*
 * Holds typed references to the views of the activity_medical_history layout, whose top view is a
 * RelativeLayout. Callers either call inflate, which builds the view tree and hands its root to
 * bind, or call bind on a tree that already exists. bind looks up each of the thirty public views
 * by id, in declaration order. It builds an instance only when every lookup succeeds; otherwise it
 * throws, naming the first id it could not find. Every field is final and assigned once, in the
 * private constructor.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldarel.connect.R;

/**
 * The constructor is private, so every instance comes from bind, and having an instance means
 * every view reference in it was found.
 */
public final class ActivityMedicalHistoryBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to RelativeLayout and returned unchanged by getRoot; it is
   * private, so callers reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout cardCasePaper;

  @NonNull
  public final LinearLayout cardDetails;

  @NonNull
  public final LinearLayout cardDiagnose;

  @NonNull
  public final LinearLayout cardHistory;

  @NonNull
  public final LinearLayout cardInstruct;

  @NonNull
  public final LinearLayout cardPrescribe;

  @NonNull
  public final LinearLayout cardSummary;

  /**
   * Five container*Fragment ids are read from com.soldarel.connect.R, but
   * containerHistoryFragment's comes from the tapthedoctor R class, so a change to one of these
   * ids has to match the class bind reads it from.
   */
  @NonNull
  public final LinearLayout containerCasePaperFragment;

  @NonNull
  public final LinearLayout containerDetailsFragment;

  @NonNull
  public final LinearLayout containerDiagnoseFragment;

  @NonNull
  public final LinearLayout containerHistoryFragment;

  @NonNull
  public final LinearLayout containerInstructFragment;

  @NonNull
  public final LinearLayout containerPrescribeFragment;

  @NonNull
  public final LinearLayout containerSummariseBillFragment;

  @NonNull
  public final ImageView imageViewCloseButton;

  @NonNull
  public final LinearLayout llCasePaper;

  @NonNull
  public final LinearLayout llInstruct;

  @NonNull
  public final LinearLayout llRecordsHistory;

  /**
   * rlDetails, rlDiagnose and rlSummary are declared as LinearLayout, while rlPrescribe is a
   * RelativeLayout. Each field type must match the view class in the layout: findChildViewById
   * returns its result through an unchecked generic cast, so a mismatch shows up as a
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final LinearLayout rlDetails;

  @NonNull
  public final LinearLayout rlDiagnose;

  @NonNull
  public final RelativeLayout rlPrescribe;

  @NonNull
  public final LinearLayout rlSummary;

  @NonNull
  public final TextView textViewCasePaper;

  @NonNull
  public final TextView textViewChildMobileNo;

  @NonNull
  public final TextView textViewDetails;

  @NonNull
  public final TextView textViewDiagnose;

  @NonNull
  public final TextView textViewHistory;

  @NonNull
  public final TextView textViewInstruct;

  @NonNull
  public final TextView textViewPrescribe;

  @NonNull
  public final TextView textViewSummaryBill;

  /**
   * Takes the root plus one argument per field, in declaration order, and only stores them; all
   * checks happen in bind before this is called.
   */
  private ActivityMedicalHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout cardCasePaper, @NonNull LinearLayout cardDetails,
      @NonNull LinearLayout cardDiagnose, @NonNull LinearLayout cardHistory,
      @NonNull LinearLayout cardInstruct, @NonNull LinearLayout cardPrescribe,
      @NonNull LinearLayout cardSummary, @NonNull LinearLayout containerCasePaperFragment,
      @NonNull LinearLayout containerDetailsFragment, @NonNull LinearLayout containerDiagnoseFragment,
      @NonNull LinearLayout containerHistoryFragment, @NonNull LinearLayout containerInstructFragment,
      @NonNull LinearLayout containerPrescribeFragment,
      @NonNull LinearLayout containerSummariseBillFragment, @NonNull ImageView imageViewCloseButton,
      @NonNull LinearLayout llCasePaper, @NonNull LinearLayout llInstruct,
      @NonNull LinearLayout llRecordsHistory, @NonNull LinearLayout rlDetails,
      @NonNull LinearLayout rlDiagnose, @NonNull RelativeLayout rlPrescribe,
      @NonNull LinearLayout rlSummary, @NonNull TextView textViewCasePaper,
      @NonNull TextView textViewChildMobileNo, @NonNull TextView textViewDetails,
      @NonNull TextView textViewDiagnose, @NonNull TextView textViewHistory,
      @NonNull TextView textViewInstruct, @NonNull TextView textViewPrescribe,
      @NonNull TextView textViewSummaryBill) {
    this.rootView = rootView;
    this.cardCasePaper = cardCasePaper;
    this.cardDetails = cardDetails;
    this.cardDiagnose = cardDiagnose;
    this.cardHistory = cardHistory;
    this.cardInstruct = cardInstruct;
    this.cardPrescribe = cardPrescribe;
    this.cardSummary = cardSummary;
    this.containerCasePaperFragment = containerCasePaperFragment;
    this.containerDetailsFragment = containerDetailsFragment;
    this.containerDiagnoseFragment = containerDiagnoseFragment;
    this.containerHistoryFragment = containerHistoryFragment;
    this.containerInstructFragment = containerInstructFragment;
    this.containerPrescribeFragment = containerPrescribeFragment;
    this.containerSummariseBillFragment = containerSummariseBillFragment;
    this.imageViewCloseButton = imageViewCloseButton;
    this.llCasePaper = llCasePaper;
    this.llInstruct = llInstruct;
    this.llRecordsHistory = llRecordsHistory;
    this.rlDetails = rlDetails;
    this.rlDiagnose = rlDiagnose;
    this.rlPrescribe = rlPrescribe;
    this.rlSummary = rlSummary;
    this.textViewCasePaper = textViewCasePaper;
    this.textViewChildMobileNo = textViewChildMobileNo;
    this.textViewDetails = textViewDetails;
    this.textViewDiagnose = textViewDiagnose;
    this.textViewHistory = textViewHistory;
    this.textViewInstruct = textViewInstruct;
    this.textViewPrescribe = textViewPrescribe;
    this.textViewSummaryBill = textViewSummaryBill;
  }

  /**
   * Returns RelativeLayout rather than View, which ViewBinding allows, so callers can use the
   * root's RelativeLayout API without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created with no parent container and is
   * not added anywhere.
   */
  @NonNull
  public static ActivityMedicalHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so it can supply the root's layout params, and always with
   * attachToRoot false. The root is then added by hand when attachToParent is true, so the view
   * handed to bind is the layout root, not the parent that LayoutInflater returns when it
   * attaches. parent must be non-null whenever attachToParent is true, because addView is called
   * on it.
   */
  @NonNull
  public static ActivityMedicalHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_medical_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws while the root is already attached to
    // parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout, whether it was just inflated or is already
   * on screen; a root of another type passes every lookup and then fails with ClassCastException
   * at the constructor call.
   */
  @NonNull
  public static ActivityMedicalHistoryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Success returns from inside the labeled block, so the code after it runs only after a break,
    // with id still naming the failed lookup; lookups later in the order are never run.
    missingId: {
      // Ids here come from both com.soldarel.connect.R and com.soldarel.connect.tapthedoctor.R.
      // Whichever class an id comes from, a view with that id must exist somewhere below rootView.
      id = com.soldarel.connect.tapthedoctor.R.id.cardCasePaper;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches, which is what each null check relies on.
      LinearLayout cardCasePaper = ViewBindings.findChildViewById(rootView, id);
      if (cardCasePaper == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.cardDetails;
      LinearLayout cardDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardDetails == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.cardDiagnose;
      LinearLayout cardDiagnose = ViewBindings.findChildViewById(rootView, id);
      if (cardDiagnose == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.cardHistory;
      LinearLayout cardHistory = ViewBindings.findChildViewById(rootView, id);
      if (cardHistory == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.cardInstruct;
      LinearLayout cardInstruct = ViewBindings.findChildViewById(rootView, id);
      if (cardInstruct == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.cardPrescribe;
      LinearLayout cardPrescribe = ViewBindings.findChildViewById(rootView, id);
      if (cardPrescribe == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.cardSummary;
      LinearLayout cardSummary = ViewBindings.findChildViewById(rootView, id);
      if (cardSummary == null) {
        break missingId;
      }

      // Example: if no descendant has containerCasePaperFragment, id keeps this value, the break
      // skips the remaining lookups, and the exception message carries this id's full
      // package:type/entry name.
      id = R.id.containerCasePaperFragment;
      LinearLayout containerCasePaperFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerCasePaperFragment == null) {
        break missingId;
      }

      id = R.id.containerDetailsFragment;
      LinearLayout containerDetailsFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerDetailsFragment == null) {
        break missingId;
      }

      id = R.id.containerDiagnoseFragment;
      LinearLayout containerDiagnoseFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerDiagnoseFragment == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.containerHistoryFragment;
      LinearLayout containerHistoryFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerHistoryFragment == null) {
        break missingId;
      }

      id = R.id.containerInstructFragment;
      LinearLayout containerInstructFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerInstructFragment == null) {
        break missingId;
      }

      id = R.id.containerPrescribeFragment;
      LinearLayout containerPrescribeFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerPrescribeFragment == null) {
        break missingId;
      }

      id = R.id.containerSummariseBillFragment;
      LinearLayout containerSummariseBillFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerSummariseBillFragment == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.imageViewCloseButton;
      ImageView imageViewCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCloseButton == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.llCasePaper;
      LinearLayout llCasePaper = ViewBindings.findChildViewById(rootView, id);
      if (llCasePaper == null) {
        break missingId;
      }

      id = R.id.llInstruct;
      LinearLayout llInstruct = ViewBindings.findChildViewById(rootView, id);
      if (llInstruct == null) {
        break missingId;
      }

      id = R.id.llRecordsHistory;
      LinearLayout llRecordsHistory = ViewBindings.findChildViewById(rootView, id);
      if (llRecordsHistory == null) {
        break missingId;
      }

      id = R.id.rlDetails;
      LinearLayout rlDetails = ViewBindings.findChildViewById(rootView, id);
      if (rlDetails == null) {
        break missingId;
      }

      id = R.id.rlDiagnose;
      LinearLayout rlDiagnose = ViewBindings.findChildViewById(rootView, id);
      if (rlDiagnose == null) {
        break missingId;
      }

      // This is the only lookup in bind typed as RelativeLayout, so the view with this id must be
      // a RelativeLayout or a subclass of it.
      id = R.id.rlPrescribe;
      RelativeLayout rlPrescribe = ViewBindings.findChildViewById(rootView, id);
      if (rlPrescribe == null) {
        break missingId;
      }

      id = R.id.rlSummary;
      LinearLayout rlSummary = ViewBindings.findChildViewById(rootView, id);
      if (rlSummary == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewCasePaper;
      TextView textViewCasePaper = ViewBindings.findChildViewById(rootView, id);
      if (textViewCasePaper == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewChildMobileNo;
      TextView textViewChildMobileNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewChildMobileNo == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewDetails;
      TextView textViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewDetails == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewDiagnose;
      TextView textViewDiagnose = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiagnose == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewHistory;
      TextView textViewHistory = ViewBindings.findChildViewById(rootView, id);
      if (textViewHistory == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewInstruct;
      TextView textViewInstruct = ViewBindings.findChildViewById(rootView, id);
      if (textViewInstruct == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewPrescribe;
      TextView textViewPrescribe = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrescribe == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewSummaryBill;
      TextView textViewSummaryBill = ViewBindings.findChildViewById(rootView, id);
      if (textViewSummaryBill == null) {
        break missingId;
      }

      // The cast is safe to write here only because bind requires a RelativeLayout root; the
      // constructor receives views that have all been checked for null.
      return new ActivityMedicalHistoryBinding((RelativeLayout) rootView, cardCasePaper,
          cardDetails, cardDiagnose, cardHistory, cardInstruct, cardPrescribe, cardSummary,
          containerCasePaperFragment, containerDetailsFragment, containerDiagnoseFragment,
          containerHistoryFragment, containerInstructFragment, containerPrescribeFragment,
          containerSummariseBillFragment, imageViewCloseButton, llCasePaper, llInstruct,
          llRecordsHistory, rlDetails, rlDiagnose, rlPrescribe, rlSummary, textViewCasePaper,
          textViewChildMobileNo, textViewDetails, textViewDiagnose, textViewHistory,
          textViewInstruct, textViewPrescribe, textViewSummaryBill);
    }
    // getResourceName turns the int id back into its full resource name so the message is
    // readable; it runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
