/*
 * Gives typed, non-null references to the children of the activity_otp_verification layout: two
 * buttons, four EditText fields, a row, three text views and one included layout bound as a
 * ToolbarBinding. inflate builds the tree from that layout and hands its root to bind. bind checks
 * eleven ids in order and calls the private constructor only if all are present. Otherwise it
 * throws a NullPointerException naming the first absent view.
 */
package com.soldarel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldarel.connect.R;

public final class ActivityOtpVerificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonResendOtp;

  @NonNull
  public final Button buttonVerifyOtp;

  @NonNull
  public final EditText editTextFour;

  @NonNull
  public final EditText editTextOne;

  @NonNull
  public final EditText editTextThree;

  @NonNull
  public final EditText editTextTwo;

  @NonNull
  public final ToolbarBinding header;

  @NonNull
  public final LinearLayout llOTP;

  @NonNull
  public final TextView textViewChangeNumber;

  @NonNull
  public final TextView textViewDesc;

  @NonNull
  public final TextView textViewEnterOTP;

  /**
   * Reached only from bind after all eleven lookups passed; it just stores the references.
   */
  private ActivityOtpVerificationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonResendOtp, @NonNull Button buttonVerifyOtp,
      @NonNull EditText editTextFour, @NonNull EditText editTextOne, @NonNull EditText editTextThree,
      @NonNull EditText editTextTwo, @NonNull ToolbarBinding header, @NonNull LinearLayout llOTP,
      @NonNull TextView textViewChangeNumber, @NonNull TextView textViewDesc,
      @NonNull TextView textViewEnterOTP) {
    this.rootView = rootView;
    this.buttonResendOtp = buttonResendOtp;
    this.buttonVerifyOtp = buttonVerifyOtp;
    this.editTextFour = editTextFour;
    this.editTextOne = editTextOne;
    this.editTextThree = editTextThree;
    this.editTextTwo = editTextTwo;
    this.header = header;
    this.llOTP = llOTP;
    this.textViewChangeNumber = textViewChangeNumber;
    this.textViewDesc = textViewDesc;
    this.textViewEnterOTP = textViewEnterOTP;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout's root; attaching, when
    // requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_otp_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtpVerificationBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Breaking out skips the return and drops to the throw after the block, so no binding with
    // missing views is built.
    missingId: {
      id = com.soldarel.connect.tapthedoctor.R.id.buttonResendOtp;
      Button buttonResendOtp = ViewBindings.findChildViewById(rootView, id);
      if (buttonResendOtp == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.buttonVerifyOtp;
      Button buttonVerifyOtp = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerifyOtp == null) {
        break missingId;
      }

      // The four EditText fields are checked in declared order (Four, One, Three, Two). If
      // editTextOne and editTextThree were both missing, the exception would name editTextOne.
      id = com.soldarel.connect.tapthedoctor.R.id.editTextFour;
      EditText editTextFour = ViewBindings.findChildViewById(rootView, id);
      if (editTextFour == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.editTextOne;
      EditText editTextOne = ViewBindings.findChildViewById(rootView, id);
      if (editTextOne == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.editTextThree;
      EditText editTextThree = ViewBindings.findChildViewById(rootView, id);
      if (editTextThree == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.editTextTwo;
      EditText editTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (editTextTwo == null) {
        break missingId;
      }

      // header, llOTP and textViewEnterOTP come from the imported R class; the other ids come from
      // com.soldarel.connect.tapthedoctor.R.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The included layout is bound here, after its null check, so the constructor gets a
      // ToolbarBinding.
      ToolbarBinding binding_header = ToolbarBinding.bind(header);

      id = R.id.llOTP;
      LinearLayout llOTP = ViewBindings.findChildViewById(rootView, id);
      if (llOTP == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewChangeNumber;
      TextView textViewChangeNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewChangeNumber == null) {
        break missingId;
      }

      id = com.soldarel.connect.tapthedoctor.R.id.textViewDesc;
      TextView textViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (textViewDesc == null) {
        break missingId;
      }

      id = R.id.textViewEnterOTP;
      TextView textViewEnterOTP = ViewBindings.findChildViewById(rootView, id);
      if (textViewEnterOTP == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException if the root given to bind has another
      // type.
      return new ActivityOtpVerificationBinding((RelativeLayout) rootView, buttonResendOtp,
          buttonVerifyOtp, editTextFour, editTextOne, editTextThree, editTextTwo, binding_header,
          llOTP, textViewChangeNumber, textViewDesc, textViewEnterOTP);
    }
    // getResourceName throws Resources.NotFoundException for an id with no resource; otherwise its
    // full name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
