/*
 * Holds the view lookups for each card type of the dashboard feed, one ViewHolder class per
 * layout. Each field is resolved with findViewById once, when the holder is built, so binding code
 * reads fields instead of searching the tree on every bind. The declared types are checked at that
 * moment: if a layout lacks one of these ids, or has a view of an incompatible type there, the
 * failure comes at construction, not at bind.
 */
package com.soldarel.connect.adapters

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import de.hdodenhof.circleimageview.CircleImageView

// The cards of DashboardNotificationListAdapter; each field is the view of the same id.

class DashboardNotificationCommon(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * This is a plain ImageView, unlike the CircleImageView on the add-doctor and booking cards, so
   * this layout may use any ImageView here.
   */
  val imageViewChildPic: ImageView = itemView.findViewById(R.id.imageViewChildPic)
  val textViewChildName: TextView = itemView.findViewById(R.id.textViewChildName)
  val textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
  val textViewMessage: TextView = itemView.findViewById(R.id.textViewMessage)
  /**
   * Typed as View, so the layout may place any kind of view under this id.
   */
  val imageButtonDeleteNotification: View = itemView.findViewById(R.id.imageButtonDeleteNotification)
}

// Both inflate item_dashboard_add_doctor; they stay separate classes because the adapter tells the cards apart by class.
class DashboardNotificationAddDoctor(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * Declared as CircleImageView, so the layout must hold that widget or a subclass under this id,
   * or construction throws.
   */
  val imageViewChildPic: CircleImageView = itemView.findViewById(R.id.imageViewChildPic)
  val textViewChildName: TextView = itemView.findViewById(R.id.textViewChildName)
  val textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
  val textViewMessage: TextView = itemView.findViewById(R.id.textViewMessage)
  val buttonNotification: Button = itemView.findViewById(R.id.buttonNotification)
  val imageButtonDeleteAddDoctor: View = itemView.findViewById(R.id.imageButtonDeleteAddDoctor)
}

/**
 * Same fields and ids as DashboardNotificationAddDoctor; renaming an id in the shared layout means
 * changing both classes.
 */
class DashboardNotificationBookAnAppointment(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val imageViewChildPic: CircleImageView = itemView.findViewById(R.id.imageViewChildPic)
  val textViewChildName: TextView = itemView.findViewById(R.id.textViewChildName)
  val textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
  val textViewMessage: TextView = itemView.findViewById(R.id.textViewMessage)
  val buttonNotification: Button = itemView.findViewById(R.id.buttonNotification)
  val imageButtonDeleteAddDoctor: View = itemView.findViewById(R.id.imageButtonDeleteAddDoctor)
}

/**
 * DashboardAppointmentAdapter also uses this holder for item_dashboard_appointment, so that layout
 * must carry every id below. That adapter looks up textViewViewPrescription and
 * textViewViewInvoice by id because they have no field here.
 */
class DashboardNotificationCreatedAnAppointment(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * In DashboardAppointmentAdapter this shows the doctor's photo, and imageViewPic2 shows the
   * patient's.
   */
  val imageViewPic1: CircleImageView = itemView.findViewById(R.id.imageViewPic1)
  val imageViewPic2: ImageView = itemView.findViewById(R.id.imageViewPic2)
  val textViewPatientName: TextView = itemView.findViewById(R.id.textViewPatientName)
  val textViewNotificationDate: TextView = itemView.findViewById(R.id.textViewNotificationDate)
  val textViewNotificationMessage: TextView = itemView.findViewById(R.id.textViewNotificationMessage)
  val textViewDoctorName: TextView = itemView.findViewById(R.id.textViewDoctorName)
  val textViewDocType: TextView = itemView.findViewById(R.id.textViewDocType)
  val textViewDocDegree: TextView = itemView.findViewById(R.id.textViewDocDegree)
  val textViewAppointmentTime: TextView = itemView.findViewById(R.id.textViewAppointmentTime)
  val textViewClinicAddress: TextView = itemView.findViewById(R.id.textViewClinicAddress)
  val textViewClinicContact: TextView = itemView.findViewById(R.id.textViewClinicContact)
  /**
   * DashboardAppointmentAdapter gives this label the same visibility as textViewClinicContact, so
   * the two appear and vanish together.
   */
  val labelContact: View = itemView.findViewById(R.id.labelContact)
  val textViewEdit: TextView = itemView.findViewById(R.id.textViewEdit)
  val textViewCancel: TextView = itemView.findViewById(R.id.textViewCancel)
  val textViewPayNow: TextView = itemView.findViewById(R.id.textViewPayNow)
  /**
   * This is a Button, while pay now is a TextView; DashboardAppointmentAdapter sets visibility and
   * click for both through the same helper.
   */
  val buttonConsultNow: Button = itemView.findViewById(R.id.buttonConsultNow)
  /**
   * DashboardAppointmentAdapter hides this on every bind.
   */
  val imageButtonDeleteAppointment: View = itemView.findViewById(R.id.imageButtonDeleteAppointment)
}

/**
 * checkboxLike and checkboxFavourite are CheckBoxes, and a recycled view keeps their checked state
 * until a bind sets it again.
 */
class DashboardHandoutSeparateCard(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val imageViewDocPic: CircleImageView = itemView.findViewById(R.id.imageViewDocPic)
  val imageViewKidPic: ImageView = itemView.findViewById(R.id.imageViewKidPic)
  val textViewKidName: TextView = itemView.findViewById(R.id.textViewKidName)
  val textViewDateNotification: TextView = itemView.findViewById(R.id.textViewDateNotification)
  val textViewHandoutTitle: TextView = itemView.findViewById(R.id.textViewHandoutTitle)
  val textViewHandoutName: TextView = itemView.findViewById(R.id.textViewHandoutName)
  val imageViewHandout: ImageView = itemView.findViewById(R.id.imageViewHandout)
  val checkboxLike: CheckBox = itemView.findViewById(R.id.checkboxLike)
  val checkboxFavourite: CheckBox = itemView.findViewById(R.id.checkboxFavourite)
  val imageButtonDeleteCard: View = itemView.findViewById(R.id.imageButtonDeleteCard)
  val layoutShare: View = itemView.findViewById(R.id.layoutShare)
  val textViewShare: TextView = itemView.findViewById(R.id.textViewShare)
  val cardViewHandout: CardView = itemView.findViewById(R.id.cardViewHandout)
}

/**
 * The only card here with no delete field; its names carry a Chat suffix because its layout uses
 * ids of its own.
 */
class DashboardNotificationChat(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val imageViewDoctorChat: CircleImageView = itemView.findViewById(R.id.imageViewDoctorChat)
  val imageViewChildPicChat: ImageView = itemView.findViewById(R.id.imageViewChildPicChat)
  val textViewChildNameChat: TextView = itemView.findViewById(R.id.textViewChildNameChat)
  val textViewDateChat: TextView = itemView.findViewById(R.id.textViewDateChat)
  val textViewChatNotificationMessage: TextView = itemView.findViewById(R.id.textViewChatNotificationMessage)
  val textViewChatMessage: TextView = itemView.findViewById(R.id.textViewChatMessage)
  val textViewChatNow: TextView = itemView.findViewById(R.id.textViewChatNow)
}

/**
 * Has the same shape as the invoice card: child picture, name, date, message, a view link and a
 * delete control, each under its own ids.
 */
class DashboardNotificationViewPrescription(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val imageViewPrescribeChildPic: ImageView = itemView.findViewById(R.id.imageViewPrescribeChildPic)
  val textViewPrescribeName: TextView = itemView.findViewById(R.id.textViewPrescribeName)
  val textViewPrescribeDate: TextView = itemView.findViewById(R.id.textViewPrescribeDate)
  val textViewPrescriptionMessage: TextView = itemView.findViewById(R.id.textViewPrescriptionMessage)
  val textViewViewPrescription: TextView = itemView.findViewById(R.id.textViewViewPrescription)
  val imageButtonDeleteViewPrescription: View = itemView.findViewById(R.id.imageButtonDeleteViewPrescription)
}

class DashboardNotificationViewInvoice(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val imageViewInvoiceChildPic: ImageView = itemView.findViewById(R.id.imageViewInvoiceChildPic)
  val textViewInvoiceName: TextView = itemView.findViewById(R.id.textViewInvoiceName)
  val textViewInvoiceDate: TextView = itemView.findViewById(R.id.textViewInvoiceDate)
  val textViewInvoiceMessage: TextView = itemView.findViewById(R.id.textViewInvoiceMessage)
  /**
   * DashboardAppointmentAdapter looks up this same id on appointment cards to show or hide the
   * invoice link.
   */
  val textViewViewInvoice: TextView = itemView.findViewById(R.id.textViewViewInvoice)
  val imageButtonDeleteViewInvoice: View = itemView.findViewById(R.id.imageButtonDeleteViewInvoice)
}
