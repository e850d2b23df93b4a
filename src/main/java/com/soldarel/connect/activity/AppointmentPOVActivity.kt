/*
 * Handles the purpose-of-visit step of booking an appointment. It reads the doctor, child, clinic,
 * slot and booking details that getIntent packed into the Intent, and fills the header with the
 * appointment date and time, the doctor's name and a specialty line. It then asks the server for
 * the clinic's purposes of visit and lists them in a RecyclerView through PurposeOfVisitAdapter.
 * When Next is pressed, the adapter's selected purpose and the received details are forwarded to
 * AppointmentPreviewActivity. The request is held in a Disposable so onDestroy can cancel it.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.appointment.PurposeOfVisitAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.appointment.POVResponse
import com.soldarel.connect.model.appointment.PurposeOfVisit
import com.soldarel.connect.model.appointment.Slot
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.SharedPreferenceManager
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Every lateinit field is assigned in setUpDataWithView, which onCreate calls, so reading one of
 * them before onCreate has run throws UninitializedPropertyAccessException.
 */
class AppointmentPOVActivity : BaseActivity() {

    private lateinit var  doctor: ChildDoctor
    private lateinit var childId: String
    private lateinit var childName: String
    /**
     * Stays 0 when the caller passed no service id, because the Bundle getInt lookup returns 0 for
     * a missing key.
     */
    private var clinicServiceId = 0
    private lateinit var selectedClinicId: String
    private lateinit var selectedClinicName: String
    private lateinit var headerDate: String
    private lateinit var selectedTimeSlot: Slot
    private lateinit var selectedDate: String
    private lateinit var typeOfClinic: String
    private lateinit var videoFee: String
    private lateinit var bookingType: String
    private lateinit var userData: Data
    /**
     * Null until a non-empty purpose list arrives from the server; while it is null, the safe call
     * in openAppointmentPreviewActivity yields null and Next only shows the selection dialog.
     */
    private var povAdapter: PurposeOfVisitAdapter? = null
    private var disposablePurposeOfVisit: Disposable? = null
    private var isEdit: Boolean = false
    /**
     * Filled only in edit mode; for a new booking the empty string is what reaches the preview
     * screen.
     */
    private var selectedAppointmentId = ""
    private var clinicLogoUrl = ""
    private lateinit var povList : ArrayList<PurposeOfVisit>
    /**
     * Starts as an empty response so the video-fee lookup in openAppointmentPreviewActivity has an
     * object to read even when no clinic response was passed.
     */
    private var clinicResponse : GetClinicListResponse = GetClinicListResponse()

    companion object {
        private const val ARG_DOCTOR = "ARG_DOCTOR"
        private const val ARG_CHILD = "ARG_CHILD"
        private const val ARG_CHILD_NAME = "ARG_CHILD_NAME"
        private const val ARG_HEADER_DATE = "ARG_HEADER_DATE"
        private const val ARG_SLOT = "ARG_SLOT"
        private const val ARG_CLINIC = "ARG_CLINIC"
        private const val ARG_CLINIC_NAME = "ARG_CLINIC_NAME"
        private const val ARG_IS_EDIT = "ARG_IS_EDIT"
        private const val ARG_APPOINTMENT_ID = "ARG_APPOINTMENT_ID"
        private const val ARG_CLINIC_LOGO = "ARG_CLINIC_LOGO"
        private const val ARG_TYPE_CLINIC = "ARG_TYPE_CLINIC"
        private const val ARG_VIDEO_FEE = "ARG_VIDEO_FEE"
        private const val ARG_CLINIC_RESPONSE = "ARG_CLINIC_RESPONSE"

        // Three extras use literal keys ("clinic_service_id", "booking_type", "MODEL_LIST") rather
        // than the constants above, so the reads in setUpDataWithView must use the same literals.
        // The doctor, slot and clinic response are read back with getParcelableExtra, so their
        // types must be Parcelable for the round trip.
        fun getIntent(activity: Activity,
                      doctor: ChildDoctor,
                      childrenId: String,
                      childName: String,
                      headerDate: String,
                      slot: Slot,
                      selectedClinicId: String,
                      selectedClinicName: String,
                      isEdit: Boolean,
                      appointmentId: String,
                      clinicLogoUrl: String = "",
                      typeOfClinic: String,
                      videoFee: String = "",
                      clinicServiceId : Int = 0,
                      bookingType: String = "",
                      customPOV: ArrayList<PurposeOfVisit>,
                      clinicResponse : GetClinicListResponse?
        ): Intent {
            return Intent(activity, AppointmentPOVActivity::class.java).apply {
                putExtra(ARG_DOCTOR, doctor)
                putExtra(ARG_CHILD, childrenId)
                putExtra(ARG_CHILD_NAME, childName)
                putExtra(ARG_HEADER_DATE, headerDate)
                putExtra(ARG_SLOT, slot)
                putExtra(ARG_CLINIC, selectedClinicId)
                putExtra(ARG_CLINIC_NAME, selectedClinicName)
                putExtra(ARG_IS_EDIT, isEdit)
                putExtra(ARG_APPOINTMENT_ID, appointmentId)
                putExtra(ARG_CLINIC_LOGO, clinicLogoUrl)
                putExtra(ARG_TYPE_CLINIC, typeOfClinic)
                putExtra(ARG_VIDEO_FEE, videoFee)
                putExtra("clinic_service_id",clinicServiceId)
                putExtra("booking_type",bookingType)
                putExtra("MODEL_LIST",customPOV)
                putExtra(ARG_CLINIC_RESPONSE,clinicResponse)
            }
        }
    }

    /**
     * The layout is set before setUpDataWithView because that method looks up views by id, and
     * those lookups would find nothing without it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_pov)
        setUpActivityToolBar(getString(R.string.appointment_purpose))
        setUpDataWithView()
    }

    private fun setUpDataWithView() {

        startFwdAnimation(this)

        userData = SharedPreferenceManager.getUserInfo(this)
        // Edit mode is off unless the caller set it, which decides below whether an appointment id
        // is read at all.
        isEdit = intent?.getBooleanExtra(ARG_IS_EDIT, false) ?: false
        if(isEdit){
            selectedAppointmentId = intent?.getStringExtra(ARG_APPOINTMENT_ID) ?: ""
        }
        // A missing doctor becomes an empty ChildDoctor, so the name, specialization, image and
        // gender reads below work on an object rather than on null.
        doctor = intent?.getParcelableExtra<ChildDoctor>(ARG_DOCTOR)  ?: ChildDoctor()
        childId= intent?.getStringExtra(ARG_CHILD) ?: ""
        childName = intent?.getStringExtra(ARG_CHILD_NAME) ?: ""
        headerDate = intent?.getStringExtra(ARG_HEADER_DATE) ?: ""
        selectedTimeSlot = intent?.getParcelableExtra<Slot>(ARG_SLOT) ?: Slot()
        selectedClinicId = intent?.getStringExtra(ARG_CLINIC) ?: ""
        selectedClinicName = intent?.getStringExtra(ARG_CLINIC_NAME) ?: ""
        typeOfClinic = intent?.getStringExtra(ARG_TYPE_CLINIC)?:""
        videoFee = intent?.getStringExtra(ARG_VIDEO_FEE)?:""
        // getInt gives 0 for an absent key, so an Intent built without a service id behaves like
        // the getIntent default.
        clinicServiceId = intent?.extras?.getInt("clinic_service_id") ?: 0
        bookingType = intent?.extras?.getString("booking_type") ?: ""
        povList = intent.getParcelableArrayListExtra("MODEL_LIST")  ?: arrayListOf()
        clinicResponse = intent?.getParcelableExtra<GetClinicListResponse>(ARG_CLINIC_RESPONSE) ?: GetClinicListResponse()

        clinicLogoUrl = intent?.getStringExtra(ARG_CLINIC_LOGO) ?: ""
        // headerDate is reformatted into a dash-separated date that is used only to build the
        // displayed date text below.
        selectedDate = AppAndroidUtils.getDateWithDashSeparator(headerDate)
        findViewById<TextView>(R.id.textViewDate)?.text = headerDate
        // This assignment replaces the text set on the line before; the combined date and slot
        // start time shown here is also the value forwarded to the preview screen as its date
        // argument.
        findViewById<TextView>(R.id.textViewDate)?.text =  AppAndroidUtils.getDateMMMddYYYYformat(selectedDate) + " " + AppAndroidUtils.getTimeFromUTC(selectedTimeSlot.start_time!!)
        findViewById<TextView>(R.id.textViewDoctorsName)?.text =
            AppAndroidUtils.getDoctorNameWithDr(doctor.doctor_name, doctor.specialization)
        // The specialization line is hidden in the dentalHubb app
        if(BuildConfig.FLAVOR == "dentalHubb")
            findViewById<TextView>(R.id.textViewDoctorSpecialist).visibility = View.GONE

        // The specialty line is overridden by an exact, case-sensitive match on doctor_name. Three
        // names clear the line; any name not listed falls to else, which shows
        // doctor.specialization, or nothing in the jivi flavor. The dentalHubb check above only
        // hides the view, so the text is still set here.
        when (doctor.doctor_name) {
            "Dietitian" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist).text = ""
            }
            "Diabetes Clinic" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist).text = ""
            }
            "Arthritis Clinic" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist).text = ""
            }
            "Alex Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Paediatrician and Neonatologist"
            }
            "Lee Sample Example" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "General Physician &  Sexologist"
            }
            "Casey Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Diabetes, Obesity and Sports Medicine"
            }
            "Parker Example" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "Consultant Cosmetologist"
            }
            "Blake Sample Example" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "Alternative Medicines"
            }
            "Eli Sample T" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Orthopaedic Surgeon | Knee Specialist"
            }
            "Sample Skin Centre" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Dermatologist | Cosmetologist | Sexologist"
            }
            "Indy Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "OBG Physiotherapist"
            }
            "Kai Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
            }
            "Morgan Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
            }
            "R Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Consultant"
            }
            "Finn Example" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "Consultant Sports Medicine"
            }
            "Integrated Wellness" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Beauty and Wellness"
            }
            "Noel Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Functional Medicine"
            }
            "Harper Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Consultant"
            }
            "T Example" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Senior Consultant"
            }
            "Gale Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
            }
            "Dana Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Wellness & Lifestyle Consultant"
            }
            "Quinn R Sample" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Infertility Specialist"
            }
            "Pathology" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Pathologist"
            }
            "Jordan Example" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "MBBS , MD ( NIMHANS ) , Psychiatrist,\nSexologist & De - Addiction Specialist"
                // The listed specialty for this case contains a newline, and two lines are allowed
                // so that both parts can show.
                findViewById<TextView>(R.id.textViewDoctorSpecialist).maxLines = 2
            }
            else -> {
                if(BuildConfig.FLAVOR == "jivi"){
                    findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = ""
                }
                else{
                    findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =doctor.specialization
                }
            }
        }
        // The gender check ignores case, so "Male" or "MALE" count as male; any other value is
        // treated as not male.
        loadDoctorImageGenderWise(
            doctor.doctor_profile_img,
            findViewById<CircleImageView>(R.id.imageViewDocPic),
            doctor.doctor_gender.equals("male", true)
        )

        findViewById<Button>(R.id.buttonNext)?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            // The keyboard is hidden first so that the dialog or next screen is not covered by it.
            openAppointmentPreviewActivity()
        }

        // The request runs last, after selectedClinicId has been read from the Intent, because
        // that id is part of the query.
        getPurposeOfVisitList()
    }



    private fun getPurposeOfVisitList() {
        // An empty clinic id is sent as 0; otherwise the id string is parsed with toInt. The
        // network call runs on the io scheduler, and the result is observed on the main thread so
        // the callbacks can update views.
        disposablePurposeOfVisit = RetrofitApiClient.createService(ApiInterface::class.java)
            .getPurposeOfVisit(true, if (selectedClinicId.isNullOrEmpty()) 0 else selectedClinicId.toInt())
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val purposeOfVisit: POVResponse = response.body()!!
                    // An empty list leaves the RecyclerView without an adapter and povAdapter
                    // null, so pressing Next then only brings up the "Select purpose of visit"
                    // dialog.
                    if (!purposeOfVisit.purpose_of_visits.isEmpty()) {
                       setUpRecyclerViewPOV(purposeOfVisit.purpose_of_visits)
                    }
                } else {
                    // A 401 goes to the shared authorization-failure handling; any other error
                    // code is parsed into a message and shown as a toast.
                    if (response.code() == 401) {
                        handleAuthorizationFailed()
                    } else {
                        val error = ErrorUtils.parseError(response)
                        showToast(error.message!!)
                    }
                }
            }, {
                // Failures that produce no response at all, such as a network error, end here with
                // the generic server error.
                showServerError()
            })
    }

    /**
     * Each returned string becomes a PurposeOfVisit with id 0, and only an exact "Consultation" is
     * flagged true. For example, ["Follow-up", "Consultation"] gives flags false, true. If
     * "Consultation" appears twice, both entries are flagged.
     */
    private fun setUpRecyclerViewPOV(returnList: List<String>) {

        val listPOV: ArrayList<PurposeOfVisit> = ArrayList()
        for (i in returnList.indices) {
            if (returnList[i].equals("Consultation")) {
                listPOV.add(PurposeOfVisit(0, returnList[i], true))
            } else {
                listPOV.add(PurposeOfVisit(0, returnList[i], false))
            }
        }
        povAdapter = PurposeOfVisitAdapter(listPOV)
        findViewById<RecyclerView>(R.id.recyclerViewPOV)?.adapter = povAdapter
        // Nested scrolling is turned off so that the list does not scroll on its own inside the
        // scrolling layout around it.
        findViewById<RecyclerView>(R.id.recyclerViewPOV)?.isNestedScrollingEnabled =
            false
        // The view cache is as large as the list, so every row's view stays cached instead of
        // being rebound when it scrolls back into view.
        findViewById<RecyclerView>(R.id.recyclerViewPOV)?.setItemViewCacheSize(listPOV.size)
    }

    private fun openAppointmentPreviewActivity() {

        val selectedItem = povAdapter?.getSelectedItem()
        // This check covers both a missing adapter (null) and an adapter that reports no selection
        // (empty).
        if(selectedItem.isNullOrEmpty()){
            showAPIErrorDialog("Select purpose of visit for booking an appointment")
        }
        else if (selectedItem == this.getString(R.string.hint_video_consultation) ) {
            startActivity(

                AppointmentPreviewActivity.getIntent(
                    this,
                    doctor,
                    childId,
                    childName,
                    findViewById<TextView>(R.id.textViewDate).text.toString(),
                    selectedTimeSlot,
                    selectedClinicId,
                    selectedClinicName,
                    isEdit,
                    selectedAppointmentId,
                    clinicLogoUrl,
                    "ONLINE",
                    clinicResponse.current_status?.video_consultation_fee.toString(),
                    clinicServiceId,
                    selectedItem,
                    selectedItem,clinicResponse
                )
            )
        }
        else {
            // Any other purpose forwards the clinic type, video fee and booking type exactly as
            // this screen received them.
            startActivity(
                AppointmentPreviewActivity.getIntent(
                    this,
                    doctor,
                    childId,
                    childName,
                    findViewById<TextView>(R.id.textViewDate).text.toString(),
                    selectedTimeSlot,
                    selectedClinicId,
                    selectedClinicName,
                    isEdit, selectedAppointmentId, clinicLogoUrl,
                    typeOfClinic,
                    videoFee,
                    clinicServiceId,
                    bookingType,
                    selectedItem,
                    clinicResponse

                )
            )
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // A purpose list still loading is dropped, so its callback never runs on a destroyed screen.
        disposablePurposeOfVisit?.dispose()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back transition runs after super.onBackPressed has started finishing the activity.
        startBackAnimation(this)
    }
}
