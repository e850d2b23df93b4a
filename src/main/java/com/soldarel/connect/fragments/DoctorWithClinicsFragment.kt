/*
 * In onViewCreated, reads the clinic, doctor, child, date and an optional doctor list from its
 * arguments. It then fills the clinic's name and phone and the two session rows, and lists the
 * active other doctors in a horizontal list. The protected fields are set before setUpBooking
 * runs, so an override can read them. A tap on another doctor builds a ChildDoctor from that entry
 * and passes it to the host activity if the activity implements SimpleCallbackListener.
 */
package com.soldarel.connect.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.activity.BookAnAppointmentActivity
import com.soldarel.connect.adapters.ClinicDoctorsListAdapter
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.interfaces.SimpleCallbackListener
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.appointment.OtherDoctor
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.util.AppAndroidUtils

/**
 * One clinic's page: the clinic, its sessions on the selected date and its other doctors (a tap
 * hands that doctor to the activity's SimpleCallbackListener). Book opens the clinic's booking screen.
 */
open class DoctorWithClinicsFragment : Fragment(), OnListItemClickListener<Int> {
  /**
   * These defaults stay in place until onViewCreated reads the arguments.
   */
  protected var clinic = GetClinicListResponse()
  protected var doctor = ChildDoctor()
  protected var child = Children()
  protected var selectedDate = ""
  private var otherDoctors: List<OtherDoctor> = listOf()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.fragment_doctor_clinic, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // requireArguments throws if the fragment was created without arguments.
    val args = requireArguments()
    clinic = args.getParcelable("clinic") ?: GetClinicListResponse()
    doctor = args.getParcelable("child_doctor") ?: ChildDoctor()
    child = args.getParcelable("selected_child") ?: Children()
    selectedDate = args.getString("selected_date") ?: ""
    // A MODEL_LIST argument wins over the clinic's own other_doctors. Only entries whose is_active
    // is exactly true are kept, so three doctors flagged true, null and false leave one.
    otherDoctors = (args.getParcelableArrayList("MODEL_LIST") ?: clinic.other_doctors ?: arrayListOf<OtherDoctor>())
      .filter { it.is_active == true }

    view.findViewById<TextView>(R.id.textViewClinicName).text = clinic.name
    view.findViewById<TextView>(R.id.clinicMobile).text = clinic.mobile
    val time = clinic.consultation_time
    val status = clinic.current_status
    showSession(view.findViewById(R.id.layoutMorningSlot), R.string.booking_morning, time?.is_active_morning,
      AppAndroidUtils.getStartAndEndTime(time?.morning_start_time, time?.morning_end_time),
      status?.is_available_in_morning, status?.morning_availibility_msg)
    showSession(view.findViewById(R.id.layoutEveningSlot), R.string.booking_evening, time?.is_active_evening,
      AppAndroidUtils.getStartAndEndTime(time?.evening_start_time, time?.evening_end_time),
      status?.is_available_in_evening, status?.evening_availibility_msg)
    // Shown when neither session is explicitly active. For example, morning null and evening false
    // both count as inactive, so the text appears.
    view.findViewById<View>(R.id.textViewNoSessions).visibility =
      if (time?.is_active_morning != true && time?.is_active_evening != true) View.VISIBLE else View.GONE

    view.findViewById<View>(R.id.layoutOtherDoctors).visibility = if (otherDoctors.isEmpty()) View.GONE else View.VISIBLE
    view.findViewById<RecyclerView>(R.id.recyclerViewDoctors).apply {
      layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
      // onListItemClick treats the Int it gets as an index into this same filtered list.
      adapter = ClinicDoctorsListAdapter(otherDoctors, context, this@DoctorWithClinicsFragment)
    }
    // Runs last, after every field and view above is set.
    setUpBooking(view)
  }

  /**
   * A row is hidden unless active is true. The status text shows the server's message only for an
   * explicit false; a null availability shows nothing.
   */
  private fun showSession(row: View, name: Int, active: Boolean?, time: String, available: Boolean?, message: String?) {
    row.visibility = if (active == true) View.VISIBLE else View.GONE
    row.findViewById<TextView>(R.id.textViewSessionName).setText(name)
    row.findViewById<TextView>(R.id.textViewSessionTime).text = time
    row.findViewById<TextView>(R.id.textViewSessionStatus).text = if (available == false) message else ""
  }

  /** The page's booking action; a service clinic's page books a session instead. */
  protected open fun setUpBooking(view: View) {
    view.findViewById<View>(R.id.buttonBook).apply {
      visibility = View.VISIBLE
      setOnClickListener {
        startActivity(BookAnAppointmentActivity.getIntent(activity, doctor, child, clinic, selectedDate))
      }
    }
  }

  /**
   * The generic type is erased at run time, so as? checks only for SimpleCallbackListener. An
   * activity that does not implement it gets nothing.
   */
  @Suppress("UNCHECKED_CAST")
  override fun onListItemClick(item: Int) {
    // A doctor entry without a resource gets an empty id.
    val other = otherDoctors[item]
    (activity as? SimpleCallbackListener<ChildDoctor>)?.setData(
      ChildDoctor(other.resource?.id ?: "", other.name, other.gender, other.profile_image,
        other.resource?.specialization, other.resource?.qualifications)
    )
  }
}
