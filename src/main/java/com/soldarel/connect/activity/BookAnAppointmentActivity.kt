/*
 * Shows a booking screen for one doctor at one clinic on a chosen date. From it the user can go on
 * to slot booking, to the doctor or clinic profile, or to another doctor at the same clinic. The
 * launching screen passes the doctor, child, clinic and date as intent extras. onCreate reads them
 * into fields, and setUpDataWithView then draws the doctor card, clinic header, morning and
 * evening sessions and the other-doctors strip from the clinic field. Picking a new date refetches
 * the doctor's clinic list, replaces the clinic field with the entry of the same id and runs
 * setUpDataWithView again, so that method must stay safe to repeat; build flavors change labels,
 * text sizes and which sections show.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.ClinicDoctorsListAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.interfaces.SimpleCallbackListener
import com.soldarel.connect.model.appointment.ConsultationTime
import com.soldarel.connect.model.appointment.DoctorCurrentStatus
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.appointment.OtherDoctor
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class BookAnAppointmentActivity : BaseActivity(), OnListItemClickListener<Any?> {

    companion object {
        /**
         * Extra keys shared by getIntent and getBundleData. Renaming one side only leaves the
         * screen drawn from its empty default models.
         */
        const val ARG_DOCTOR = "ARG_DOCTOR"
        const val ARG_CHILD = "ARG_CHILD"
        const val ARG_CLINIC = "ARG_CLINIC"
        const val ARG_SELECTED_DATE = "ARG_SELECTED_DATE"

        /**
         * Builds the launch intent with the three models as Parcelable extras and the date string
         * as given. The date is put into the date header as it arrives, and the slot screen later
         * reads it back from that header.
         */
        fun getIntent(
            activity: Activity?,
            doctor: ChildDoctor,
            children: Children,
            clinic: GetClinicListResponse,
            selectedDate: String
        ): Intent {
            val intent = Intent(activity, BookAnAppointmentActivity::class.java)
            intent.putExtra(ARG_DOCTOR, doctor)
            intent.putExtra(ARG_CHILD, children)
            intent.putExtra(ARG_CLINIC, clinic)
            intent.putExtra(ARG_SELECTED_DATE, selectedDate)
            // With CLEAR_TOP, if this activity is already in the task's back stack, the activities
            // above it are closed on launch instead of another booking screen being stacked on
            // top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    /**
     * Defaults keep every model field non-null, so the screen can still be drawn from empty models
     * when an extra is missing; getBundleData replaces them before any view is filled.
     */
    private var doctor: ChildDoctor = ChildDoctor()
    private var children: Children = Children()
    private var clinic: GetClinicListResponse = GetClinicListResponse()
    /**
     * Holds the date as received, and after a picker choice the dashed date from
     * getDateWithDashSeparator, which is what callGetClinicList sends. The header text may be in
     * another form.
     */
    private var selectedDate: String = ""
    // A tapped other doctor opens that doctor's clinics for today, as a doctor card does.
    private var listener: SimpleCallbackListener<ChildDoctor>? = object : SimpleCallbackListener<ChildDoctor> {
        override fun setData(data: ChildDoctor) = getDoctorClinicList(data, children)
    }
    /**
     * Hold the working-day text last computed for each session; they are rewritten on every
     * clinicDataSet call and their emptiness decides whether each working-days row shows.
     */
    private var workingDaysMorning: String = ""
    private var workingDaysEvening: String = ""
    /**
     * Bridges the generic listener to the Int overload below. The item must be a Number holding
     * the list position; any other type throws ClassCastException here, before that overload's try
     * block.
     */
    override fun onListItemClick(item: Any?) {
        onListItemClick((item as Number).toInt())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_an_appointment)
        // The extras must be read before setUpDataWithView, which draws entirely from the doctor,
        // children and clinic fields.
        getBundleData()
        setUpDataWithView()
    }

    private fun getBundleData() {
        startFwdAnimation(this@BookAnAppointmentActivity)
        // Each model falls back to a fresh empty instance when the intent or the extra is missing,
        // so later code reads fields without null checks on the model itself.
        doctor = if (intent != null) intent.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor() else ChildDoctor()
        children = if (intent != null) intent.getParcelableExtra(ARG_CHILD) ?: Children() else Children()
        clinic = if (intent != null) intent.getParcelableExtra(ARG_CLINIC) ?: GetClinicListResponse() else GetClinicListResponse()
        selectedDate = if (intent != null) intent.getStringExtra(ARG_SELECTED_DATE) ?: "" else ""

        // The date string is shown exactly as received; only a picker choice replaces it with the
        // formatted date from setHeaderDateAndCallApi.
        findViewById<TextView>(R.id.textViewDate)?.text = selectedDate
    }

    /**
     * Called from onCreate and again after a successful reload in callGetClinicList, so most steps
     * overwrite rather than add. Text, visibility, click listeners and the adapter are all
     * reassigned from the current clinic.
     */
    fun setUpDataWithView() {
        val title = getString(R.string.book_an_appointment_for)
        setUpActivityToolBar(title)
        // Stores the selected child's name and id through SharedPreferenceManager every time the
        // screen is drawn; a null name or id is stored as an empty string.
        SharedPreferenceManager.setSelectedChildName(children.name ?: "", children.id ?: "")

        setDoctorCardData(doctor)

        // Uses the clinic's logo URL when present. Otherwise most flavors load the bundled logo
        // drawable, while one flavor leaves the view untouched, so whatever the layout or an
        // earlier load put there stays.
        if (!clinic.logo.isNullOrEmpty()) {
            Glide.with(this).load(clinic.logo).into(findViewById<CircleImageView>(R.id.imageViewClinicPic))
        } else {
            if (BuildConfig.FLAVOR != "soldarelConnect")
                Glide.with(this).load(R.drawable.logo)
                    .into(findViewById<CircleImageView>(R.id.imageViewClinicPic))
        }
        // Clinic name and phone numbers come straight from the model; a null value leaves that
        // view empty.
        findViewById<TextView>(R.id.textViewClinicName)?.text = clinic.name
        findViewById<TextView>(R.id.clinicLandline)?.text = clinic.landline
        findViewById<TextView>(R.id.clinicMobile)?.text = clinic.mobile
        // A missing consultation_time or current_status is replaced by an empty object for the
        // parameters. Both passes write layoutBothSlot: it is shown only when both sessions are
        // explicitly inactive, and hidden by whichever session is active.
        clinicDataSetForMorning(clinic.consultation_time ?:ConsultationTime(),clinic.current_status?:DoctorCurrentStatus())
        clinicDataSetForEvening(clinic.consultation_time ?:ConsultationTime(),clinic.current_status?:DoctorCurrentStatus())
        // The strip lists only doctors whose is_active is true, in the clinic's order, and
        // onListItemClick applies the same filter so a tapped position maps to the same doctor.
        // The section still shows when other_doctors is non-empty but none is active, leaving the
        // strip empty.
        if (clinic.other_doctors != null && clinic.other_doctors?.isNotEmpty() == true) {
            val list1 = ArrayList<OtherDoctor>()
            clinic.other_doctors?.forEach {
                if (it.is_active == true) {
                    list1.add(it)
                }
            }
            val list = list1.toMutableList()
            findViewById<RecyclerView>(R.id.recyclerViewDoctors)
                ?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
            // A new adapter is built on each call, so after a reload the strip shows the refreshed
            // clinic's doctors rather than an appended list.
            val adapter = ClinicDoctorsListAdapter(list, this, this)
            findViewById<RecyclerView>(R.id.recyclerViewDoctors)?.adapter = adapter
            findViewById<RelativeLayout>(R.id.layoutOtherDoctors)?.visibility = View.VISIBLE
        }
        else{
            // Hidden when other_doctors is null or empty; a flavor override further down may hide
            // it even when there are doctors.
            findViewById<RelativeLayout>(R.id.layoutOtherDoctors)?.visibility = View.GONE
        }
        // The tap does nothing when AppAndroidUtils reports no network; otherwise it opens the
        // slot screen with "Morning" as the slot string.
        findViewById<TextView>(R.id.textViewBookNowMorningSlot)?.setOnClickListener { view ->
            AppAndroidUtils.hideKeyboard(this@BookAnAppointmentActivity)
            if (AppAndroidUtils.isNetWorkAvailable()) {
                openTimeSlotActivity("Morning")
            }
        }

        // Same as the morning button, with "Evening" as the slot string.
        findViewById<TextView>(R.id.textViewBookNowEveningSlot)?.setOnClickListener { view ->
            AppAndroidUtils.hideKeyboard(this@BookAnAppointmentActivity)
            if (AppAndroidUtils.isNetWorkAvailable()) {
                openTimeSlotActivity("Evening")
            }
        }

        // Tapping the date opens a picker that starts on today's date, not on the date shown in
        // the header.
        findViewById<TextView>(R.id.textViewDate)?.setOnClickListener { view ->
            AppAndroidUtils.hideKeyboard(this@BookAnAppointmentActivity)

            val calendar = Calendar.getInstance()

            // DatePicker months are zero-based, so picking March arrives as 2 and is passed on as
            // 3.
            val mDate = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                setHeaderDateAndCallApi(day, month + 1, year)
            }
            var year = calendar.get(Calendar.YEAR)
            var month = calendar.get(Calendar.MONTH)
            var day = calendar.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(this@BookAnAppointmentActivity, mDate, year, month, day)
            // Past dates cannot be picked
            val now = Calendar.getInstance()
            datePickerDialog.datePicker.minDate = now.timeInMillis
            datePickerDialog.show()
        }

        // The doctor card opens the doctor's profile with the current doctor and child.
        findViewById<View>(R.id.doctorLayout)?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this@BookAnAppointmentActivity)
            startActivity(
                DoctorProfileActivity.getIntent(
                    this@BookAnAppointmentActivity,
                    doctor,
                    children
                )
            )
        }

        // OR-ing in the underline flag keeps the other paint flags, and it changes nothing when
        // the method runs again because the flag is already set.
        findViewById<TextView>(R.id.textViewClinicName)?.paintFlags =
            findViewById<TextView>(R.id.textViewClinicName)?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG

        // The clinic block opens the clinic profile with the current clinic (the refreshed one
        // after a reload) and the doctor.
        findViewById<LinearLayout>(R.id.clinicLayout)?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this@BookAnAppointmentActivity)
            startActivity(ClinicProfileActivity.getIntent(this@BookAnAppointmentActivity, clinic , doctor))
            AppAndroidUtils.startFwdAnimation(this@BookAnAppointmentActivity)
        }
        // Flavor overrides run last, so they win over the default label and, in one flavor, over
        // the visibility set above for the other-doctors section.
        if (BuildConfig.FLAVOR == "healthAvenue") {
            findViewById<TextView>(R.id.label)?.text = "Other services at the centre"
        }else if (BuildConfig.FLAVOR == "zipclinik") {
            findViewById<TextView>(R.id.label)?.text = "Other doctors"
        }  else if (BuildConfig.FLAVOR == "aasthaDental") {
            findViewById<RelativeLayout>(R.id.layoutOtherDoctors)?.visibility = View.GONE
        }
    }

    /**
     * Fills the morning session: time range, book-now button or unavailability message, expected
     * time with queue size, the session and both-sessions layouts, and the working-days row. An
     * exception is printed and skips the remaining steps, leaving later views as they were.
     */
    private fun clinicDataSetForMorning(consulationTime: ConsultationTime,currentStatus: DoctorCurrentStatus) {
        try {
            // A null is_active_morning or a missing consultation_time takes the first branch,
            // which reads the times from clinic.consultation_time and passes nulls to
            // getStartAndEndTime when it is absent.
            if (clinic.consultation_time?.is_active_morning != false){
                findViewById<TextView>(R.id.textViewMorningClinicTime)
                    ?.text = AppAndroidUtils.getStartAndEndTime(clinic.consultation_time?.morning_start_time , clinic.consultation_time?.morning_end_time)

            }else{
                findViewById<TextView>(R.id.textViewMorningClinicTime)
                    ?.text = AppAndroidUtils.getStartAndEndTime(consulationTime.morning_start_time , consulationTime.morning_end_time)
            }


            // Booking is allowed unless is_available_in_morning is explicitly false, so a null
            // status keeps the button. When unavailable, the button becomes INVISIBLE and keeps
            // its space in the row.
            if (clinic.current_status?.is_available_in_morning != false){
                findViewById<TextView>(R.id.textViewBookNowMorningSlot)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewMorningClinicDetails)?.visibility = View.GONE
                findViewById<TextView>(R.id.textViewMorningClinicDetails1)?.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.textViewBookNowMorningSlot)?.visibility = View.INVISIBLE
                val message = currentStatus.morning_availibility_msg ?: ""
                // Splits the message at its first period only. "Closed today. Back tomorrow" gives
                // "Closed today" and " Back tomorrow", keeping the leading space. "Closed today."
                // gives an empty second part, which is hidden. A message with no period stays
                // whole in the first view, and a missing message becomes one empty part, so the
                // first view shows blank text.
                val strs = message.split(".", limit = 2).toTypedArray()

                if (strs.isEmpty()) {
                    findViewById<TextView>(R.id.textViewMorningClinicDetails)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textViewMorningClinicDetails1)?.visibility = View.GONE
                } else if(strs.size==1) {
                    findViewById<TextView>(R.id.textViewMorningClinicDetails)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textViewMorningClinicDetails1)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textViewMorningClinicDetails)?.text = message
                }else{
                    findViewById<TextView>(R.id.textViewMorningClinicDetails)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textViewMorningClinicDetails)?.text = strs[0]

                    if(TextUtils.isEmpty(strs[1])){
                        findViewById<TextView>(R.id.textViewMorningClinicDetails1)?.visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.textViewMorningClinicDetails1)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textViewMorningClinicDetails1)?.text = strs[1]
                    }
                }
            }

            // The expected-time line shows only when morning_eta is non-empty.
            if (TextUtils.isEmpty(clinic.current_status?.morning_eta)){
                findViewById<TextView>(R.id.textViewMorningClinicNextTime)?.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.textViewMorningClinicNextTime)?.visibility = View.VISIBLE

                // The waiting count is total minus completed when both are present, else 0. With
                // 12 total and 5 completed, the line reads the formatted eta followed by " (7
                // patients waiting)"; a count of 0 or less shows the time alone.
                val totalPatients = if (clinic.current_status?.morning_total_appointment != null && clinic.current_status?.morning_completed_appointment != null)
                    clinic.current_status?.morning_total_appointment!! - clinic.current_status?.morning_completed_appointment!! else 0

                if (totalPatients > 0){
                    findViewById<TextView>(R.id.textViewMorningClinicNextTime)
                        ?.text = "${AppAndroidUtils.convertDateInToHHMMA(clinic.current_status?.morning_eta)} ($totalPatients patients waiting)"
                }else{
                    findViewById<TextView>(R.id.textViewMorningClinicNextTime)
                        ?.text = AppAndroidUtils.convertDateInToHHMMA(clinic.current_status?.morning_eta)
                }
            }

            // The session layout shows only when is_active_morning is exactly true, and showing it
            // also hides the both-sessions layout; null or false hides the session.
            if (clinic.consultation_time?.is_active_morning != null && clinic.consultation_time?.is_active_morning == true) {
                findViewById<LinearLayout>(R.id.layoutMorningSlot)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutBothSlot)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.layoutMorningSlot)?.visibility = View.GONE
            }
            // Only when both flags are explicitly false does the both-sessions layout replace the
            // two session layouts; if either flag is null, this step does nothing.
            if (clinic.consultation_time?.is_active_morning != null && clinic.consultation_time?.is_active_morning == false && clinic.consultation_time?.is_active_evening != null && clinic.consultation_time?.is_active_evening == false) {
                findViewById<LinearLayout>(R.id.layoutMorningSlot)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutEveningSlot)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutBothSlot)?.visibility = View.VISIBLE
            }
            // The evening pass makes the same call with true. An empty result hides the row;
            // otherwise the text is shown.
            workingDaysMorning = AppAndroidUtils.getClinicWorkingDays(clinic.clinic_working_day ?: arrayListOf(),false)

            if(workingDaysMorning.isEmpty()){
                findViewById<LinearLayout>(R.id.llWorkingDaysSlotMorning)?.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.textViewWorkingDaysMorning)?.text = workingDaysMorning
                findViewById<LinearLayout>(R.id.llWorkingDaysSlotMorning)?.visibility = View.VISIBLE
            }


        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Mirrors the morning pass for the evening fields, with two differences: it never shows
     * layoutBothSlot, and in one flavor it also hides the textViewEvening label when working days
     * are shown.
     */
    private fun clinicDataSetForEvening(consulationTime: ConsultationTime,currentStatus: DoctorCurrentStatus) {
        try {
            if (clinic.consultation_time?.is_active_evening != false){
                findViewById<TextView>(R.id.textViewEveningClinicTime)
                    ?.text = AppAndroidUtils.getStartAndEndTime(clinic.consultation_time?.evening_start_time , clinic.consultation_time?.evening_end_time)

            }else{
                findViewById<TextView>(R.id.textViewEveningClinicTime)
                    ?.text = AppAndroidUtils.getStartAndEndTime(consulationTime.evening_start_time , consulationTime.evening_end_time)
            }

            if (clinic.current_status?.is_available_in_evening != false){
                findViewById<TextView>(R.id.textViewBookNowEveningSlot)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewEveningClinicDetails)?.visibility = View.GONE
                findViewById<TextView>(R.id.textViewEveningClinicDetails1)?.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.textViewBookNowEveningSlot)?.visibility = View.INVISIBLE
                val message = currentStatus.evening_availibility_msg ?: ""
                // Same single split at the first period as the morning message, with the same
                // handling of empty and missing parts.
                val strs = message.split(".", limit = 2).toTypedArray()

                if (strs.isEmpty()) {
                    findViewById<TextView>(R.id.textViewEveningClinicDetails)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textViewEveningClinicDetails1)?.visibility = View.GONE
                } else if(strs.size==1) {
                    findViewById<TextView>(R.id.textViewEveningClinicDetails)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textViewEveningClinicDetails1)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textViewEveningClinicDetails)?.text = message
                }else{
                    findViewById<TextView>(R.id.textViewEveningClinicDetails)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textViewEveningClinicDetails)?.text = strs[0]

                    if(TextUtils.isEmpty(strs[1])){
                        findViewById<TextView>(R.id.textViewEveningClinicDetails1)?.visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.textViewEveningClinicDetails1)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textViewEveningClinicDetails1)?.text = strs[1]
                    }
                }
            }

            if (TextUtils.isEmpty(clinic.current_status?.evening_eta)){
                findViewById<TextView>(R.id.textViewEveningClinicNextTime)?.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.textViewEveningClinicNextTime)?.visibility = View.VISIBLE

                // Same count as the morning line: with 3 total and 3 completed the count is 0, so
                // only the time appears.
                val totalPatients = if (clinic.current_status?.evening_total_appointment != null && clinic.current_status?.evening_completed_appointment != null)
                    clinic.current_status?.evening_total_appointment!! - clinic.current_status?.evening_completed_appointment!! else 0

                if (totalPatients > 0){
                    findViewById<TextView>(R.id.textViewEveningClinicNextTime)
                        ?.text = "${AppAndroidUtils.convertDateInToHHMMA(clinic.current_status?.evening_eta)} ($totalPatients patients waiting)"
                }else{
                    findViewById<TextView>(R.id.textViewEveningClinicNextTime)
                        ?.text = AppAndroidUtils.convertDateInToHHMMA(clinic.current_status?.evening_eta)
                }
            }

            if (clinic.consultation_time?.is_active_evening != null && clinic.consultation_time?.is_active_evening == true) {
                findViewById<LinearLayout>(R.id.layoutEveningSlot)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutBothSlot)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.layoutEveningSlot)?.visibility = View.GONE
            }

            // Reads the same clinic_working_day list with true as the flag; the result goes to its
            // own field and row.
            workingDaysEvening = AppAndroidUtils.getClinicWorkingDays(clinic.clinic_working_day ?: arrayListOf(),true)

            if(workingDaysEvening.isEmpty()){
                findViewById<LinearLayout>(R.id.llWorkingDaysSlotEvening)?.visibility = View.GONE
            }else if(BuildConfig.FLAVOR=="drReddysClinic"){
                findViewById<TextView>(R.id.textViewWorkingDaysEvening)?.text = workingDaysEvening
                findViewById<LinearLayout>(R.id.llWorkingDaysSlotEvening)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewEvening)?.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.textViewWorkingDaysEvening)?.text = workingDaysEvening
                findViewById<LinearLayout>(R.id.llWorkingDaysSlotEvening)?.visibility = View.VISIBLE
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Opens the slot screen for the given session. The date passed is the header text, not
     * selectedDate, so the slot screen gets whatever is shown: the raw extra or a formatted pick.
     * Null child and clinic ids and names are sent as empty strings, and the whole clinic is
     * passed too. A failure while building or starting the intent is printed, not shown to the
     * user.
     */
    private fun openTimeSlotActivity(slot: String) {
        try {
            startActivity(
                AppointmentTimeSlotActivity.getIntent(
                    this@BookAnAppointmentActivity,  doctor,
                    children.id ?: "", children.name ?: "",
                    findViewById<TextView>(R.id.textViewDate).text.toString(),
                    clinic.id ?: "", "OFFLINE", "",
                    slot, clinic.name ?: "",false,clinic
                )
            )
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Fills the doctor card from one ChildDoctor: photo chosen by gender, prefixed name, then
     * specialization and degree lines that a flavor may hide and a fixed per-name table may
     * override.
     */
    private fun setDoctorCardData(doctor: ChildDoctor) {
        val profileUrl = doctor.doctor_profile_img
        // The gender test ignores case and is false for a null gender, so a missing gender is
        // passed on as not male.
        loadDoctorImageGenderWise(
            profileUrl,
            findViewById<View>(R.id.imageViewDocPic) as ImageView,doctor.doctor_gender.equals("male",true)
        )

        // The name text comes from getDoctorNameWithDr, which is also given the specialization.
        findViewById<TextView>(R.id.textViewDoctorName).text =
            AppAndroidUtils.getDoctorNameWithDr(doctor.doctor_name, doctor.specialization)

        // Two flavors enlarge the name to 17sp and two others hide textViewLabel; the chain stops
        // at the first matching flavor.
        if (BuildConfig.FLAVOR == "drReddysClinic") {
            findViewById<TextView>(R.id.textViewDoctorName)
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        } else if (BuildConfig.FLAVOR == "dentalHubb") {
            findViewById<TextView>(R.id.textViewDoctorName)
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        else if (BuildConfig.FLAVOR == "healthAvenue") {
            findViewById<TextView>(R.id.textViewLabel).visibility = View.GONE
        }
        else if (BuildConfig.FLAVOR == "withLoveWeCare") {
            findViewById<TextView>(R.id.textViewLabel).visibility = View.GONE
        }
        // This flavor hides both detail lines, though the name table below still sets their text.
        if (BuildConfig.FLAVOR == "dentalHubb") {
            findViewById<TextView>(R.id.textViewDocType).visibility = View.GONE
            findViewById<TextView>(R.id.textViewDocDegree).visibility = View.GONE
        }

        // Fixed specialization and degree text for particular doctors
        when (doctor.doctor_name) {
            "P Lathika" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "BHMS, MSc (Psy)"
            }
            "Faizan Qureshi" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, FCCCM, MRCP, PGP"
            }
            "Neha Kapoor" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Wellness & Lifestyle Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "B.D.S, B.C.S.T, Msc(Yoga), O.F.I Member"
            }
            "Deepika Raman" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "BHMS, MSc (Psy)"
            }
            "Vikram Arora" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Diabetes, Obesity and Sports Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=""
            }
            "Subhash Ghosh" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, MD, FRCP Edin"
            }
            "Sayan Bose" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, MD, MRCP, SCE (Endo. & Diab.)"
            }
            "Dr. Nikhil Varma" -> {
                // Keys must equal doctor_name exactly, including any "Dr. " prefix and letter
                // case. Some entries, like this one, keep the doctor's own specialization and fix
                // only the degree line.
                findViewById<TextView>(R.id.textViewDocType).text=doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text="MEM , FAEM"
            }
            "Shivaram H N" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Orthopaedic Surgeon | Knee Specialist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DNB"
            }
            "Dietitian" -> {
                // Entries for services rather than people blank the type line and leave the degree
                // line as the layout set it.
                findViewById<TextView>(R.id.textViewDocType).text=""
            }
            "Dr. Salman Shaikh" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Consultant Sports Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
            }
            "Pranav Iyengar" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="General Physician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, Diploma in Diabetes Mellitus"
            }
            "Girish Chandra Tiwari" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Alternative Medicines"
                findViewById<TextView>(R.id.textViewDocDegree).text=""
            }
            "Diabetes Clinic" -> {
                findViewById<TextView>(R.id.textViewDocType).text=""
            }
            "Abhay Deshpande" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Rheumatologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DGO"
            }
            "Arthritis Clinic" -> {
                findViewById<TextView>(R.id.textViewDocType).text=""
            }
            "Pathology" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Pathologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=""
            }
            "Sunita V Jadhav" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Infertility Specialist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DGO, FAGE"
            }
            "Tariq Lakdawala" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Psychiatrist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="D.N.B. (Psych.), D.P.M., MNAMS"
            }
            "Lakshmi Venkatesh" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=""
            }
            "Zoya Mirza" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=""
            }
            "Nasreen Ansari" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=""
            }
            "Mohammed Arif Hussain" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="General Physician &  Sexologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=""
            }
            "Anjali Patkar" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Obestetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DGO, DNB"
            }
            "Dr. Varun Kothari" -> {
                // This entry puts qualifications and specialties together in the type line, split
                // by a line break, and leaves the degree line untouched.
                findViewById<TextView>(R.id.textViewDocType).text="MBBS , MD ( NIMHANS ) , Psychiatrist,\nSexologist & De - Addiction Specialist"
            }
            "at Twacha Clinic" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Dermatologist | Cosmetologist | Sexologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=""
            }
            "Meera Kiran Bhosle" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Obstetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree).text="MBBS, DGO Mumbai"
            }
            "Sameer Patkar" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Paediatrician and Neonatologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DNB, Fellowship in Neonatology"
            }
            "Dr. Yapi R Dolo" -> {
                findViewById<TextView>(R.id.textViewDocType).text=doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text="BDS, Fellowship in Aesthetic Medicine, Consultant Aesthetic Physician"
            }
            "Integrated Wellness" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Beauty and Wellness"
            }
            "Kiran Suresh Bhosle" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree).text="MBBS, MD, DNB Mumbai"
            }
            "Rohit Malhotra" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Diabetologist"
                findViewById<TextView>(R.id.textViewDocDegree).text="MBBS, DFM, PGDD, FID, FCMD"
            }
            "Mohan Talpade" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Pulmonologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DNB, DTCD, MNAMS, FCCP"
            }
            "Arjun Velkar" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Orthipaedic and Spine Surgeon"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, MS, DNB, MNAMS, FISS Korea"
            }
            "Sherin Thomas" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Ophthalmologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DRCOphth (UK)"
            }
            "Ankit Goyal" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DCH, MRCPCH, PGDPN"
            }
            "Dr. Aditya S Pawar" -> {
                findViewById<TextView>(R.id.textViewDocType).text=doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text="DEM , MRCEM"
            }
            "Rukhsar Parveen" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Obstetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DGO"
            }
            "Dr. Lorina Kharbani" -> {
                findViewById<TextView>(R.id.textViewDocType).text=doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MS, FRCS MS, FRCS Ophthalmologist, Aesthetic Physician"
            }
            "Lalita Prasanna" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree).text="MBBS DCH MD MRCPCH (London)"
            }
            "Vinod Jadhav" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, DCH, FIAMS"
            }
            "Sanjay Prakash Yadav" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Cardiologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=" MBBS, M.D (Medicine) & D.M (Cardiology))"
            }
            "Priya Menon" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="OBG Physiotherapist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="BPT, MPT (OBG), MIAP"
            }
            "Ryan D'Souza" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Functional Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS"
            }
            "Ganesh Raghav Nayak" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="General Physician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, FRSH, CCEBDM, CCGDM, ACMDC"
            }
            "Joseph Mathew" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, MRCPCH, DCH (UK)"
            }
            "Dr. Sana Shaikh" -> {
                findViewById<TextView>(R.id.textViewDocType).text="Consultant Cosmetologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text=AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
            }
            "Dr. Manish Shukla" -> {
                findViewById<TextView>(R.id.textViewDocType).text=doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text="(BAMS, MD) Panchakarma expert, Senior Ayurveda Consultant in AYURVED HOSPITAL"
            }
            "Rakesh Chauhan" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text="Orthopaedic Surgeon"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="MBBS, D’Ortho, DNB Ortho"
            }
            "K Ramachandran" ->{
                findViewById<TextView>(R.id.textViewDocType)?.text="Senior Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text="BHMS, MSc (Psy), MSc (C&P)"
            }

            else->
            {
                // Any name not listed above shows the doctor's own specialization and the
                // education list joined with commas.
                findViewById<TextView>(R.id.textViewDocType).text = doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text=AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
            }

        }
        // Sets a white background behind the photo; this runs after the image load call.
        findViewById<ImageView>(R.id.imageViewDocPic).setBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.white
            )
        )
    }

    /**
     * Receives the picked date with a one-based month. It stores the dashed date in selectedDate
     * and formats it for the header.
     */
    private fun setHeaderDateAndCallApi(day: Int, month: Int, year: Int) {
        selectedDate = AppAndroidUtils.getDateWithDashSeparator(day, month, year)
        val date = AppAndroidUtils.getDateMMMddYYYYformat(selectedDate)
        // Reloads only when the formatted date differs from the trimmed header text, so picking
        // the date already shown makes no request.
        if (findViewById<TextView>(R.id.textViewDate)?.text?.trim()!=date.trim()) {
            findViewById<TextView>(R.id.textViewDate)?.text = date
            callGetClinicList(doctor.doctor_id ?: "",selectedDate)
        }

    }

    /**
     * Kept so onStop can cancel a reload that is still in flight.
     */
    private var disposableGetClinicList: Disposable? = null
    /**
     * Fetches the doctor's clinics for the given date and refreshes this screen from the one with
     * the same id as the current clinic. Without internet it shows the no-internet dialog and
     * returns before the loader appears.
     */
    private fun callGetClinicList(doctorId: String,selectedDate:String) {
        if (!NetworkUtilities.isInternet(this@BookAnAppointmentActivity)) {
            showNoInternetDialog()
            return
        }
        showLoader()
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // views are touched. The date is converted by getUTCDateFromyyyyMMdd before it is sent.
        disposableGetClinicList = RetrofitApiClient.createService(ApiInterface::class.java)
            .callGetClinicList(doctorId,AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    val clinicList = result.body()
                    // An empty list shows the no-data dialog and keeps the current clinic.
                    if (clinicList?.isEmpty()!!) {
                        showAPIErrorDialog(getString(R.string.no_data_available))
                    }else {
                        clinicList?.let { list ->
                            for (data in list) {
                                // Matches on clinic id; the first match replaces clinic and
                                // redraws the whole screen. If no entry matches, the screen keeps
                                // the old clinic's data while the header already shows the new
                                // date.
                                if (data.id==clinic.id) {
                                    clinic = data
                                    setUpDataWithView()
                                    break
                                }
                            }
                        }
                    }
                } else if (result.code() == 401) {
                    // A 401 goes to BaseActivity's handleAuthorizationFailed; other failures show
                    // the message parsed by ErrorUtils.
                    handleAuthorizationFailed()
                } else {
                    showAPIErrorDialog(ErrorUtils.parseError(result).message)
                }
                // The loader is dismissed after every response handled here. The error callback
                // dismisses it before showing the server-error dialog.
                dismissLoader()
            }, { error ->
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Leaving the screen cancels any pending reload, so its callback cannot redraw a stopped
     * activity. It also clears the loader, since a disposed request never reaches dismissLoader.
     */
    override fun onStop() {
        super.onStop()
        disposableGetClinicList?.dispose()
        dismissLoader()
    }

    /**
     * Builds a ChildDoctor from the other doctor at this position of the listed (active) doctors
     * and hands it to listener when one is set. An index outside the list throws, which is caught
     * and printed.
     */
    fun onListItemClick(position: Int) {
        try {
            val data = ChildDoctor()
            if (clinic.other_doctors!=null) {
                // Filtering with the same is_active test as setUpDataWithView keeps positions
                // aligned with the adapter's list.
                val other = clinic.other_doctors?.filter { it.is_active == true }?.get(position)
                // A missing resource gives an empty doctor_id, while name, gender, image,
                // specialization and qualifications may stay null.
                data.doctor_id = other?.resource?.id ?: ""
                data.doctor_name = other?.name
                data.doctor_gender = other?.gender
                data.doctor_profile_img = other?.profile_image
                data.specialization = other?.resource?.specialization
                data.education_ary = other?.resource?.qualifications
                listener?.setData(data)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
