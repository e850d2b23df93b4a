/*
 * Binds each ActivitiesDashboard to an appointment card. Patient, doctor, clinic, prescription and
 * invoice data come from item.content, while the consult-now and pay-now links come from
 * item.appointment. Every click passes the whole item to the one listener, so the screen decides
 * what each action does. show() sets visibility on every bind, so a recycled card that hid a
 * button for one item shows it again for an item that has the link.
 */
package com.soldarel.connect.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnDashboardNotificationItemClickListener
import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard
import com.soldarel.connect.util.AppAndroidUtils

/**
 * Today's appointments as cards (item_dashboard_appointment): edit and cancel always; consult now,
 * pay now, prescription and invoice only when the appointment carries their link or file.
 */
class DashboardAppointmentAdapter(
  private val list: ArrayList<ActivitiesDashboard>,
  private val listener: OnDashboardNotificationItemClickListener
) : RecyclerView.Adapter<DashboardNotificationCreatedAnAppointment>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DashboardNotificationCreatedAnAppointment(
    LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_appointment, parent, false)
  )

  override fun onBindViewHolder(holder: DashboardNotificationCreatedAnAppointment, position: Int) {
    val item = list[position]
    val content = item.content
    val doctor = content?.doctor
    holder.textViewPatientName.text = content?.child?.name
    holder.textViewNotificationDate.text = AppAndroidUtils.getDateFromUTC(content?.appointment?.start_time)
    holder.textViewNotificationMessage.text = item.description
    // Falls back to doctor.name when display_name is null or empty; if both are null the field is
    // left blank.
    holder.textViewDoctorName.text = if (doctor?.display_name.isNullOrEmpty()) doctor?.name else doctor?.display_name
    holder.textViewDocType.text = doctor?.specialization
    holder.textViewDocDegree.text = doctor?.qualifications?.joinToString(", ")
    // Builds the range by converting start_time and end_time separately and joining them with "-".
    holder.textViewAppointmentTime.text = AppAndroidUtils.getTimeFromUTC(content?.appointment?.start_time) + "-" +
      AppAndroidUtils.getTimeFromUTC(content?.appointment?.end_time)
    holder.textViewClinicAddress.text = content?.clinic?.name
    holder.textViewClinicContact.text = content?.clinic?.landline
    // The label copies the number's visibility, so a null or empty landline hides both the label
    // and the value.
    val hasContact = !content?.clinic?.landline.isNullOrEmpty()
    holder.textViewClinicContact.visibility = if (hasContact) View.VISIBLE else View.GONE
    holder.labelContact.visibility = holder.textViewClinicContact.visibility
    // This adapter never offers delete, so the button is hidden on every bind.
    holder.imageButtonDeleteAppointment.visibility = View.GONE
    // The match ignores case, so "Male" also picks the male icon; any other value, null included,
    // picks the female icon.
    val doctorIcon = if (doctor?.gender.equals("male", true)) R.drawable.ic_male_doctor else R.drawable.ic_female_doctor
    Glide.with(holder.itemView).load(doctor?.profile_image).placeholder(doctorIcon).into(holder.imageViewPic1)
    Glide.with(holder.itemView).load(content?.child?.profile_image).placeholder(R.drawable.user_img).into(holder.imageViewPic2)

    holder.textViewEdit.setOnClickListener { listener.onEditAppointmentButtonClick(item) }
    holder.textViewCancel.setOnClickListener { listener.onCancelAppointmentButtonClick(item) }
    show(holder.buttonConsultNow, !item.appointment?.show_video_consultation_link.isNullOrEmpty()) {
      listener.onConsultNowButtonClick(item)
    }
    show(holder.textViewPayNow, !item.appointment?.teleconsultation_payment_link.isNullOrEmpty()) {
      listener.onPayNowButtonClick(item)
    }
    // The prescription and invoice links have no holder field, so each bind looks them up by id.
    show(holder.itemView.findViewById(R.id.textViewViewPrescription), !content?.file.isNullOrEmpty()) {
      listener.onViewPrescriptionClick(item)
    }
    show(holder.itemView.findViewById(R.id.textViewViewInvoice), !content?.invoice_file.isNullOrEmpty()) {
      listener.onViewInvoiceClick(item)
    }
  }

  /**
   * Visibility and the click handler are set together; a GONE view gets no taps, so a hidden link
   * cannot fire.
   */
  private fun show(view: View, visible: Boolean, onClick: () -> Unit) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
    view.setOnClickListener { onClick() }
  }

  override fun getItemCount() = list.size
}
