/*
 * Shows the booking confirmation screen for a chosen doctor, date and time slot, then books the
 * appointment in one of three ways: with no payment, after a Razorpay checkout, or by handing off
 * to a consultation partner screen. setUpDataWithView reads the launch values that getIntent
 * packs, fills the views, and decides which of the create, pay-now and pay-at-clinic buttons
 * appear. It bases that choice on the clinic type, the booking type, the clinic's minimum
 * prepayment and the visit purpose. Taps lead through fetchConsultationPartners to
 * checkConsultationPartners, which routes to the partner screen, a direct booking, a slot check,
 * or createAppointmentBeforePayment. That last call stores appointmentId and orderId, and
 * startPayment and updatePaymentStatusInAppointment both require them, so checkout has to follow a
 * successful pre-payment booking. Every request subscribes on the io scheduler, delivers on the
 * main thread, and the stored subscriptions are disposed in onStop.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.activity.partners.PartnersDetailsActivity
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.base.BaseFragment
import com.soldarel.connect.model.appointment.Appointment
import com.soldarel.connect.model.appointment.CreateAppointmentRequest
import com.soldarel.connect.model.appointment.Editappointment
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.appointment.ParentBuyConsultationRequest
import com.soldarel.connect.model.appointment.Payment
import com.soldarel.connect.model.appointment.PaymentError
import com.soldarel.connect.model.appointment.PaymentRequest
import com.soldarel.connect.model.appointment.Slot
import com.soldarel.connect.model.appointment.TeleVideoAppointment
import com.soldarel.connect.model.appointment.TeleVideoAppointmentRequest
import com.soldarel.connect.model.appointment.UpdateAppointmentRequest
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.partners.PartnerFilter
import com.soldarel.connect.model.partners.Partners
import com.soldarel.connect.model.partners.PartnersData
import com.soldarel.connect.model.partners.PartnersRequest
import com.soldarel.connect.model.partners.UserLocation
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import com.soldarel.connect.util.extension.AppDetailsExtension
import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Implementing PaymentResultWithDataListener lets Razorpay checkout, opened in startPayment with
 * this activity, report its outcome back through onPaymentSuccess and onPaymentError.
 */
class AppointmentPreviewActivity : BaseActivity(), PaymentResultWithDataListener {
    /**
     * Values from here down are copied from the launching Intent in setUpDataWithView. Each
     * default shown here stays in place when the matching extra is absent.
     */
    private var selectedTimeSlot = Slot()
    private var doctor: ChildDoctor = ChildDoctor()
    private var childId = ""
    private var childName = ""
    private var selectedClinicId = ""
    private var selectedClinicName = ""
    private var headerDate = ""
    /**
     * Holds the dashed form of headerDate. Every UTC start date sent to the server is derived from
     * this value, never from headerDate directly.
     */
    private var selectedDate = ""
    /**
     * Only takes effect for OFFLINE clinics in onCreateButtonClick, where it switches the create
     * button to a time-slot update instead of a new booking.
     */
    private var isEdit = false
    private var selectedAppointmentId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_preview)
        setUpActivityToolBar(getString(R.string.confirm_appointment))
        // Preloading readies Razorpay checkout resources before the user reaches startPayment, so
        // opening checkout later has less to load.
        Checkout.preload(applicationContext)
        // failedMsg is lateinit, so it must be assigned here, before setUpDataWithView and before
        // any network or payment callback appends it to a message. Reading it earlier would throw.
        failedMsg = getString(R.string.dont_worry_your_money_is_safe)
        setUpDataWithView()

    }

    private var typeOfClinic = ""
    private var videoFee = ""
    private var userData = Data()
    /**
     * Stays 0 unless the launcher passes one. It is sent only in requests built for service
     * clinics.
     */
    private var clinicServiceId = 0
    /**
     * Set together with orderId from the createAppointmentBeforePayment response. A value above 0
     * plus a non-empty orderId marks that a payable booking already exists, so later Pay Now taps
     * reuse it instead of booking again.
     */
    private var appointmentId : Int = 0
    private var isOtherPurposeOfVisit = false
    private lateinit var failedMsg: String
    /**
     * The current_status fields of this response decide button visibility, request amounts and the
     * Razorpay amount. The empty default has no status, so every minimum check reads it as 0 and
     * every pay_now check as not true.
     */
    private var clinicResponse = GetClinicListResponse()
    private fun setUpDataWithView() {
        startFwdAnimation(this@AppointmentPreviewActivity)
        userData = SharedPreferenceManager.getUserInfo(this@AppointmentPreviewActivity)
        // With no Intent, every read below falls back to its default, so the screen opens in
        // create mode with empty ids.
        isEdit = intent?.getBooleanExtra(ARG_IS_EDIT, false) ?: false
        if (isEdit)
            // The appointment id is read only in edit mode. Otherwise selectedAppointmentId stays
            // empty, and callUpdateAppointmentTimeSlotApi is not reachable with it.
            selectedAppointmentId = intent?.getStringExtra(ARG_APPOINTMENT_ID) ?: ""
        doctor = intent?.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor()
        childId = intent?.getStringExtra(ARG_CHILD) ?: ""
        childName = intent?.getStringExtra(ARG_CHILD_NAME) ?: ""
        headerDate = intent?.getStringExtra(ARG_HEADER_DATE) ?: ""
        selectedTimeSlot = intent?.getParcelableExtra(ARG_SLOT) ?: Slot()
        selectedClinicId = intent?.getStringExtra(ARG_CLINIC) ?: ""
        selectedClinicName = intent?.getStringExtra(ARG_CLINIC_NAME) ?: ""
        typeOfClinic = intent?.getStringExtra(ARG_TYPE_CLINIC) ?: ""
        videoFee = intent?.getStringExtra(ARG_VIDEO_FEE) ?: ""
        // These two keys are string literals rather than companion constants, so they must stay
        // identical to the literals used in getIntent.
        clinicServiceId = intent?.extras?.getInt("clinic_service_id") ?: 0
        bookingType = intent?.extras?.getString("booking_type") ?: ""
        purposeOfVisit = intent?.extras?.getString(ARG_POV) ?: ""
        clinicResponse = intent?.getParcelableExtra(ARG_CLINIC_RESPONSE) ?: GetClinicListResponse()
        // Any purpose that matches none of the seven hint strings counts as a custom purpose. For
        // example, a typed-in text that equals no hint gives true, while the consultation hint
        // text gives false. The comparison is exact and case-sensitive.
        isOtherPurposeOfVisit =
            if (purposeOfVisit == getString(R.string.hint_consultation) || purposeOfVisit == getString(R.string.hint_vaccination) || purposeOfVisit == getString(
                    R.string.hint_follow_up
                ) || purposeOfVisit == getString(R.string.hint_show_reports) || purposeOfVisit == getString(
                    R.string.hint_certificate
                ) || purposeOfVisit == getString(R.string.hint_counselling) || purposeOfVisit == getString(R.string.hint_video_consultation)
            ) {
                false
            } else {
                true
            }
        // otherPurposeOfVisit is filled only for custom purposes. For standard ones it stays
        // empty, and callCreateAppointmentApi sends that empty value as it is.
        if (isOtherPurposeOfVisit) {
            otherPurposeOfVisit = purposeOfVisit
        }
        // For service clinics in this one flavor, the two pay buttons are relabelled with fixed
        // text. Their click handlers below stay the same.
        if(typeOfClinic == "service" && BuildConfig.FLAVOR == "flavorDoctorOne") {
            findViewById<Button>(R.id.buttonPayNow)?.text ="Online Consultation"
            findViewById<Button>(R.id.buttonPayAtClinic)?.text = "Walk-In Appointment"
        }
        intent?.getStringExtra(ARG_CLINIC_LOGO)
        // selectedDate is derived first because the date text is set from it in the new format.
        // That assignment replaces the headerDate text written on the line before.
        selectedDate = AppAndroidUtils.getDateWithDashSeparator(headerDate)
        findViewById<TextView>(R.id.textViewDate)?.text = headerDate
        findViewById<TextView>(R.id.textViewDate)?.text =
            AppAndroidUtils.getDateMMMddYYYYformat(selectedDate)
        findViewById<TextView>(R.id.textViewDate).setTextColor(
            ContextCompat.getColor(
                this, R.color.header_book_appointment_textcolor
            )
        )
        findViewById<TextView>(
            R.id.textViewDoctorsName
        )?.text = AppAndroidUtils.getDoctorNameWithDr(doctor.doctor_name,doctor.specialization)
        // In this flavor the specialist line is hidden up front. The name chain below still sets
        // its text, but the view stays gone.
        if (BuildConfig.FLAVOR == "dentalHubb")
            findViewById<TextView>(
                R.id.textViewDoctorSpecialist
            ).visibility = View.GONE
        // An exact, case-sensitive match on doctor_name replaces the specialization with fixed
        // text, or clears it. One match also allows two lines. A name that matches no branch falls
        // through to the default at the end.
        if (doctor.doctor_name == "Diabetes Clinic") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text =
                ""
        } else if (doctor.doctor_name == "Alpha Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Consultant"
        } else if (doctor.doctor_name == "Dietitian") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text = ""
        } else if (doctor.doctor_name == "Bravo Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Paediatrician and Neonatologist"
        } else if (doctor.doctor_name == "Charlie Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "Alternative Medicines"
        } else if (doctor.doctor_name == "at Twacha Clinic") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Dermatologist | Cosmetologist | Sexologist"
        } else if (doctor.doctor_name == "Integrated Wellness") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "Beauty and Wellness"
        } else if (doctor.doctor_name == "Delta Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Diabetes, Obesity and Sports Medicine"
        } else if (doctor.doctor_name == "Echo Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Wellness & Lifestyle Consultant"
        } else if (doctor.doctor_name == "Foxtrot Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Orthopaedic Surgeon | Knee Specialist"
        } else if (doctor.doctor_name == "Golf Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "Consultant Sports Medicine"
        } else if (doctor.doctor_name == "Hotel Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
        } else if (doctor.doctor_name == "Indigo Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Consultant"
        } else if (doctor.doctor_name == "Juliet Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "OBG Physiotherapist"
        } else if (doctor.doctor_name == "Kilo Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "MBBS , MD ( NIMHANS ) , Psychiatrist,\nSexologist & De - Addiction Specialist"
            findViewById<TextView>(R.id.textViewDoctorSpecialist).maxLines=2
        } else if (doctor.doctor_name == "Lima Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
        } else if (doctor.doctor_name == "Arthritis Clinic") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text = ""
        } else if (doctor.doctor_name == "Mike Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "General Physician &  Sexologist"
        } else if (doctor.doctor_name == "November Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
        } else if (doctor.doctor_name == "Oscar Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Functional Medicine"
        } else if (doctor.doctor_name == "Pathology") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Pathologist"
        } else if (doctor.doctor_name == "Papa Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).text = "Consultant Cosmetologist"
        } else if (doctor.doctor_name == "Quebec Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Infertility Specialist"
        } else if (doctor.doctor_name == "Romeo Example") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Senior Consultant"
        } else {
            // In the default case one flavor always shows an empty specialist line. Every other
            // flavor shows the doctor's own specialization.
            if (BuildConfig.FLAVOR == "jivi") {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    ""
            } else {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    doctor.specialization
            }
        }
        // The male flag is true only when doctor_gender equals "male" ignoring case. A null or any
        // other value gives false, so the other image set is used.
        val photo: String? = doctor.doctor_profile_img
        loadDoctorImageGenderWise(photo, findViewById<CircleImageView>(
            R.id.imageViewDocPic
        ),
            doctor.doctor_gender.equals("male", ignoreCase = true))
        // The slot must carry both start_time and end_time, since either being null throws here.
        // The label joins the two converted times with a dash, as in start-end.
        val time = AppAndroidUtils.getTimeFromUTC(selectedTimeSlot.start_time!!) + "-" + AppAndroidUtils.getTimeFromUTC(selectedTimeSlot.end_time!!)
        findViewById<TextView>(R.id.textViewTimeSlot)?.text = time

        // Service clinics never show the create button; bookingType picks the pay buttons. Under
        // pay_now, an empty videoFee shows only Pay at Clinic, because there is nothing to charge.
        // An unrecognized bookingType leaves the two pay buttons at their layout visibility.
        if (typeOfClinic.equals("service")) {
            findViewById<Button>(R.id.buttonCreate)?.visibility = View.GONE
            when (bookingType) {
                "pay_now" -> {
                    if (videoFee.isNotEmpty()) {
                        findViewById<Button>(R.id.buttonPayNow)?.visibility = View.VISIBLE
                        findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.GONE
                    } else {
                        findViewById<Button>(R.id.buttonPayNow)?.visibility = View.GONE
                        findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.VISIBLE
                    }
                }
                "pay_later" -> {
                    findViewById<Button>(R.id.buttonPayNow)?.visibility = View.GONE
                    findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.VISIBLE
                }
                "both" -> {
                    findViewById<Button>(R.id.buttonPayNow)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.VISIBLE
                }
            }
        } else {
            // Non-service clinics ask for prepayment only when the minimum is above 0. The pay_now
            // and pay_at_clinic flags then choose the buttons. A null flag matches neither true
            // nor false, so that case falls to the last branch and shows only Create.
            if ((clinicResponse.current_status?.minimum_amt_to_pay_before_appt ?: 0f) > 0){
                if (clinicResponse.current_status?.pay_now == true &&
                    clinicResponse.current_status?.pay_at_clinic == true){
                    findViewById<Button>(R.id.buttonCreate)?.visibility= View.GONE
                    findViewById<Button>(R.id.buttonPayNow)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.VISIBLE
                }else if (clinicResponse.current_status?.pay_now == true && clinicResponse.current_status?.pay_at_clinic == false){
                    findViewById<Button>(R.id.buttonCreate)?.visibility= View.GONE
                    findViewById<Button>(R.id.buttonPayNow)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.GONE
                }else if (clinicResponse.current_status?.pay_now == false && clinicResponse.current_status?.pay_at_clinic == true){
                    findViewById<Button>(R.id.buttonCreate)?.visibility= View.GONE
                    findViewById<Button>(R.id.buttonPayNow)?.visibility = View.GONE
                    findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.VISIBLE
                }else{
                    findViewById<Button>(R.id.buttonCreate)?.visibility= View.VISIBLE
                    findViewById<Button>(R.id.buttonPayNow)?.visibility = View.GONE
                    findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.GONE
                }
            }else{
                findViewById<Button>(R.id.buttonCreate)?.visibility= View.VISIBLE
                findViewById<Button>(R.id.buttonPayNow)?.visibility = View.GONE
                findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.GONE
            }
        }
        // A video consultation overrides everything above: only Pay Now is left, whatever the
        // clinic flags or booking type say.
        if(purposeOfVisit == getString(R.string.hint_video_consultation)){
            findViewById<Button>(R.id.buttonPayNow)?.visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonCreate)?.visibility = View.GONE
            findViewById<Button>(R.id.buttonPayAtClinic)?.visibility = View.GONE
        }
        // With no network, nothing happens on tap. soldarelConnect skips the partner lookup and
        // passes a null body, so it never takes the partner route.
        findViewById<Button>(R.id.buttonPayNow)?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this@AppointmentPreviewActivity)
            if (AppAndroidUtils.isNetWorkAvailable())
                if (BuildConfig.FLAVOR == "soldarelConnect"){
                    checkConsultationPartners(null,"PAY_NOW")
                }else{
                    fetchConsultationPartners("PAY_NOW")
                }
        }
        // Pay at Clinic always books through callCreateAppointmentApi, with no payment, partner
        // lookup or flavor check. That method does its own network check.
        findViewById<Button>(R.id.buttonPayAtClinic)?.setOnClickListener {
            val createStartDate = AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate)
            callCreateAppointmentApi(createStartDate, childId, selectedClinicId,
                doctor.doctor_id ?: "",
                selectedTimeSlot.end_time,
                selectedTimeSlot.schedule,
                selectedTimeSlot.start_time
            )
        }
        // The flavor set visible here keeps its message. The else-if chain below skips it
        // explicitly, so its final branch does not hide the message again.
        if (BuildConfig.FLAVOR == "maneMultispecialityHospital") {
            findViewById<TextView>(R.id.textViewAppointmentMessage).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.textViewAppointmentMessage).visibility = View.GONE
        }
        if (BuildConfig.FLAVOR == "arogyamTherapy") {
            findViewById<TextView>(R.id.textViewAppointmentMessage).visibility = View.VISIBLE
            // The message text for these flavors is fixed in code rather than taken from string
            // resources.
            findViewById<TextView>(R.id.textViewAppointmentMessage).text =
                "Disclaimer: The online payment for clinic appointment will be considered and deducted from the total consultation / Treatment charges. If you do not arrive at clinic on appointment date / time, same will be forfeited."
        }else if(BuildConfig.FLAVOR == "thungaHospital"){
            findViewById<TextView>(R.id.textViewAppointmentMessage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewAppointmentMessage).text = "Patient will be attended on First Come First Serve Basis"
        }else if (BuildConfig.FLAVOR == "flavorDoctorTwo" && purposeOfVisit != getString(R.string.hint_video_consultation)){
            findViewById<TextView>(R.id.textViewAppointmentMessage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewAppointmentWarning).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewAppointmentMessage).text = "The above mentioned amount is just the appointment booking amount. The remaining balance amount from actual consulting fees needs to be paid in the clinic when you come for the consultation"
        }else if (BuildConfig.FLAVOR == "dakshHeartCare"){
            findViewById<TextView>(R.id.textViewAppointmentMessage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewAppointmentMessage).textSize=18f
            // The message ends with the leading text, then the two numbers are appended as
            // clickable spans joined by " or ".
            findViewById<TextView>(R.id.textViewAppointmentMessage).text = "To Reschedule or cancel appointment after confirmation, please call on "
            val phoneNumber1 = SpannableString("5550100001")
            val phoneNumber2 = SpannableString("5550100002")
            val clickableSpan1: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    goToDialer(phoneNumber1)
                }
            }
            val clickableSpan2: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    goToDialer(phoneNumber2)
                }
            }
            // The span range starts at 0 and ends at 10, which covers each ten-character number in
            // full. A number of another length would need a matching end index.
            phoneNumber1.setSpan(clickableSpan1, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            phoneNumber2.setSpan(clickableSpan2, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.textViewAppointmentMessage).append(phoneNumber1)
            findViewById<TextView>(R.id.textViewAppointmentMessage).append(" or ")
            findViewById<TextView>(R.id.textViewAppointmentMessage).append(phoneNumber2)
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans,
            // and the numbers would not open the dialer.
            findViewById<TextView>(R.id.textViewAppointmentMessage).movementMethod = LinkMovementMethod.getInstance()

        }else if (BuildConfig.FLAVOR == "petswoof"){
            findViewById<Button>(R.id.buttonPayAtClinic).text = getString(R.string.pay_after_service)
        }else if (BuildConfig.FLAVOR != "maneMultispecialityHospital") {
            findViewById<TextView>(R.id.textViewAppointmentMessage).visibility = View.GONE
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in from the span's text. It does
     * not place the call.
     */
    fun goToDialer(ssPhoneNumber: SpannableString) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$ssPhoneNumber")
        startActivity(intent)
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not read. Clinic types
     * other than OFFLINE and ONLINE, such as service, do nothing here. Edit mode only counts for
     * OFFLINE, where it updates the time slot instead of booking.
     */
    fun onCreateButtonClick(view: View) {
        if (typeOfClinic == "OFFLINE") {
            if (isEdit) {
                callUpdateAppointmentTimeSlotApi(
                    selectedAppointmentId,
                    selectedTimeSlot.start_time,
                    selectedTimeSlot.end_time,
                    selectedTimeSlot.schedule
                )
            } else if (BuildConfig.FLAVOR == "soldarelConnect") {
                checkConsultationPartners(null, "CONFIRM")
            } else {
                fetchConsultationPartners("CONFIRM")
            }
        } else if (typeOfClinic == "ONLINE") {
            if (BuildConfig.FLAVOR == "soldarelConnect") {
                checkConsultationPartners(null, "CONFIRM")
            } else {
                fetchConsultationPartners("CONFIRM")
            }
        }
    }

    /**
     * Looks up consultation partners and then hands the response body and payType to
     * checkConsultationPartners. The 401 and error branches stop there and do not book anything.
     */
    private fun fetchConsultationPartners(payType: String) {
        showLoader()
        val apiAuth = RetrofitApiClient.createService(ApiInterface::class.java)
        val mLatitude = SharedPreferenceManager.getUserLatitude()
        val mLongitude = SharedPreferenceManager.getUserLongitude()
        val mPinCode = SharedPreferenceManager.getUserPinCode()
        // Location is sent only when both coordinates are stored and neither is 0.0. A stored 0.0
        // latitude counts as missing, and the filter then relies on the pin code alone.
        val userLocation: UserLocation? = if (mLatitude != null
            && mLongitude != null
            && mLatitude != 0.0
            && mLongitude != 0.0
        )
            UserLocation(mLatitude, mLongitude)
        else
            null
        // The filter asks for consultation partners for this app id and names the fields the
        // response should include. The last argument is passed through unchanged.
        val mPartnersRequest = PartnersRequest(
            PartnerFilter(userLocation, mPinCode, "consultation"),
            AppDetailsExtension.getAppId(this),
            "id,name,primary_mobile_number,area,address,distance,discount_percentage,cashback_percentage,is_internal,is_active",
            1
        )

        // In RxJava, where subscribeOn appears in the chain does not matter. The request runs on
        // the io scheduler, and observeOn delivers its result to the main thread, where the views
        // and dialogs are touched.
        disposablePartners = apiAuth.postPartners(mPartnersRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    dismissLoader()
                    if (response.isSuccessful) {
                        dismissLoader()
                        checkConsultationPartners(response.body(), payType)
                    } else {
                        if (response.code() == 401) {
                            dismissLoader()
                            handleAuthorizationFailed()
                        } else {
                            dismissLoader()
                            showAPIErrorDialog(ErrorUtils.parseError(response).message)
                        }
                    }
                },
                {
                    dismissLoader()
                    showServerError()
                }
            )

    }

    /**
     * Routes a booking tap. It opens the partner screen when the conditions hold, or pays now,
     * books an OFFLINE visit directly, or checks the slot for an ONLINE visit. A null body, as in
     * the soldarelConnect calls, leaves the partner list empty.
     */
    private fun checkConsultationPartners(body: PartnersData?, payType: String) {
        val consultationPartner = ArrayList<Partners>()
        // Only partners whose isActive is true are kept. Inactive ones can never be chosen below.
        body?.partnersList?.forEach { partners ->
            if (partners.isActive)
                consultationPartner.add(partners)
        }
        // The partner route needs three things at once: at least one active partner, the eCommerce
        // feature set to true (null feature data counts as off), and either pay_now true or a
        // purpose equal to the literal "Video-consultation".
        if (consultationPartner.isNotEmpty() && BaseFragment.getFeatureData()?.eCommerce == true && (clinicResponse.current_status?.pay_now == true || purposeOfVisit == "Video-consultation")) {
            var parentBuyConsultationRequest: ParentBuyConsultationRequest? = null
            // The first active partner in response order is the one used for both the request and
            // the screen that opens next.
            val id = consultationPartner[0].id
            // The same four-way amount and purpose choice as in createAppointmentBeforePayment.
            // Service clinics and video visits carry videoFee with the flag true, and so does the
            // fallback case. A positive minimum carries that minimum and the actual purpose, with
            // the flag false.
            if (typeOfClinic.equals("service")) {
                parentBuyConsultationRequest = ParentBuyConsultationRequest(
                    videoFee,
                    TeleVideoAppointment(
                        AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                        childId,
                        selectedClinicId,
                        doctor.doctor_id,
                        selectedTimeSlot.end_time,
                        selectedTimeSlot.start_time,
                        selectedTimeSlot.schedule,
                        "Service", SharedPreferenceManager.getPersonalClinicId(this),
                        true, clinicServiceId,
                    ),
                    Payment(
                        videoFee,
                        orderId
                    ),
                    AppDetailsExtension.getAppId(this),
                    selectedClinicId,
                    id,
                    true
                )
            } else if (purposeOfVisit == getString(R.string.hint_video_consultation)){
                parentBuyConsultationRequest = ParentBuyConsultationRequest(
                    videoFee,
                    TeleVideoAppointment(
                        AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                        childId,
                        selectedClinicId,
                        doctor.doctor_id,
                        selectedTimeSlot.end_time,
                        selectedTimeSlot.start_time,
                        selectedTimeSlot.schedule,
                       "Video-consultation",
                        SharedPreferenceManager.getPersonalClinicId(this),
                        true,
                        null
                    ),
                    Payment(
                        videoFee,
                        orderId
                    ),
                    AppDetailsExtension.getAppId(this),
                    selectedClinicId,
                    id,
                    true
                )
            }else {
                // The minimum is a Float, so toString gives a decimal form. For example, 200f is
                // sent as "200.0" in both the amount and the Payment.
                if ((clinicResponse.current_status?.minimum_amt_to_pay_before_appt ?: 0f) > 0) {

                    parentBuyConsultationRequest = ParentBuyConsultationRequest(
                        clinicResponse.current_status?.minimum_amt_to_pay_before_appt.toString(),
                        TeleVideoAppointment(
                            AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                            childId,
                            selectedClinicId,
                            doctor.doctor_id,
                            selectedTimeSlot.end_time,
                            selectedTimeSlot.start_time,
                            selectedTimeSlot.schedule,
                            purposeOfVisit,
                            SharedPreferenceManager.getPersonalClinicId(this),
                            false,
                            null
                        ),
                        Payment(
                            clinicResponse.current_status?.minimum_amt_to_pay_before_appt.toString(),
                            orderId
                        ),
                        AppDetailsExtension.getAppId(this),
                        selectedClinicId,
                        id,
                        true
                    )

                } else {
                    parentBuyConsultationRequest = ParentBuyConsultationRequest(
                        videoFee,
                        TeleVideoAppointment(
                            AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                            childId,
                            selectedClinicId,
                            doctor.doctor_id,
                            selectedTimeSlot.end_time,
                            selectedTimeSlot.start_time,
                            selectedTimeSlot.schedule,
                            "Video-consultation",
                            SharedPreferenceManager.getPersonalClinicId(this),
                            true,
                            null
                        ),
                        Payment(
                            videoFee,
                            orderId
                        ),
                        AppDetailsExtension.getAppId(this),
                        selectedClinicId,
                        id,
                        true
                    )
                }
            }

            // The partner screen receives the whole request as Gson JSON. This activity books
            // nothing itself on this route, and orderId may still be empty here.
            startActivity(
                PartnersDetailsActivity.getIntent(
                    this,
                    id,
                    "ONLINE",
                    Gson().toJson(parentBuyConsultationRequest)
                )
            )
            AppAndroidUtils.startFwdAnimation(this)
        } else if (payType == "PAY_NOW") {
            if (orderId.isNotEmpty() && appointmentId > 0) {
                if (typeOfClinic.equals("service")) {
                    showPaymentRedirectDialog("Service")
                } else {
                    if ((clinicResponse.current_status?.minimum_amt_to_pay_before_appt ?: 0f) > 0)
                        showPaymentRedirectDialog(purposeOfVisit)
                    else
                        showPaymentRedirectDialog("Video-consultation")
                }
            } else {
                createAppointmentBeforePayment()
            }
        } else if (typeOfClinic == "OFFLINE" && !isEdit) {

            // OFFLINE confirmations outside edit mode book with no payment. The same path serves
            // the pay-at-clinic button.
            val createStartDate =
                AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate)
            callCreateAppointmentApi(
                createStartDate, childId, selectedClinicId,
                doctor.doctor_id ?: "",
                selectedTimeSlot.end_time,
                selectedTimeSlot.schedule,
                selectedTimeSlot.start_time
            )
        } else if (typeOfClinic == "ONLINE"){
            // ONLINE confirmations check the network and reuse an existing order if there is one.
            // Otherwise the slot is verified before any booking is created. With no network,
            // nothing happens and no message is shown.
            if (AppAndroidUtils.isNetWorkAvailable()) {
                if (orderId.isNotEmpty() && appointmentId > 0){
                    if (typeOfClinic.equals("service")) {
                        showPaymentRedirectDialog("Service")
                    } else {
                        if ((clinicResponse.current_status?.minimum_amt_to_pay_before_appt ?: 0f) > 0)
                            showPaymentRedirectDialog(purposeOfVisit)
                        else
                            showPaymentRedirectDialog("Video-consultation")
                    }
                }else{
                    val createStartDate =
                        AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate)
                    callApiVerifyBuyConsultationSlot(
                        createStartDate, childId, selectedClinicId,
                        doctor.doctor_id ?: "", selectedTimeSlot.end_time,
                        selectedTimeSlot.schedule,
                        selectedTimeSlot.start_time
                    )
                }
            }
        }
    }


    /**
     * Asks the server to verify the slot before a paid ONLINE booking. Success moves straight on
     * to createAppointmentBeforePayment, and any failure ends the flow with a message.
     */
    private fun callApiVerifyBuyConsultationSlot(
        selectedDate: String,
        childId: String,
        clinicId: String,
        doctorId: String?,
        endTime: String?,
        schedule: String?,
        startTime: String?
    ) {
        if (!NetworkUtilities.isInternet(this)) {
            showSnackBar(getString(R.string.hint_you_don_t_seem_to_be_connected))
            return
        }

        // The loader shown here is not dismissed on success. createAppointmentBeforePayment shows
        // it again and closes it when its own response arrives, so it stays up across both calls.
        showLoader()

        // Unlike callCreateAppointmentApi, the purpose and personal-clinic positions are null here
        // and the flag is true. videoFee goes alongside as the second request field.
        val mCallCreateAppointmentRequest = CreateAppointmentRequest(
            Appointment(
                selectedDate,
                childId,
                clinicId,
                doctorId,
                endTime,
                schedule,
                startTime,
                null,
                null,
                null,
                true
            ),
            videoFee
        )
        val apiService = RetrofitApiClient.createService(ApiInterface::class.java)
        disposableVerifyBuyConsultationSlot = apiService.callVerifyBuyConsultationSlot(
            mCallCreateAppointmentRequest
        )

            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->

                if (response.isSuccessful) {
                    createAppointmentBeforePayment()
                } else {
                    if (response.code() == 401) {
                        dismissLoader()
                        handleAuthorizationFailed()
                    } else {
                        dismissLoader()
                        showSnackBar(ErrorUtils.parseError(response).message)
                    }
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    private var bookingType = ""
    private var orderId = ""
    private var purposeOfVisit = ""
    private var otherPurposeOfVisit = ""
    private var disposableCreateAppointment: Disposable? = null
    /**
     * Creates the appointment and payment order before checkout. When the response carries an
     * appointment id above 0 and a non-empty order id, it stores both and shows the payment
     * dialog; otherwise it shows the failure dialog.
     */
    private fun createAppointmentBeforePayment() {
        showLoader()

        val mRequest: TeleVideoAppointmentRequest
        // finalPurposeOfVisit becomes the checkout description. It stays "Video-consultation" in
        // the last fallback branch, where no minimum applies.
        var finalPurposeOfVisit = "Video-consultation"
        if (typeOfClinic.equals("service")) {
            finalPurposeOfVisit = "Service"
            mRequest = TeleVideoAppointmentRequest(
                videoFee,
                TeleVideoAppointment(
                    AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                    childId,
                    selectedClinicId,
                    doctor.doctor_id,
                    selectedTimeSlot.end_time,
                    selectedTimeSlot.start_time,
                    selectedTimeSlot.schedule,
                    finalPurposeOfVisit,
                    SharedPreferenceManager.getPersonalClinicId(this),
                    true, clinicServiceId,
                ),
                Payment(videoFee, orderId)
            )
        } else if (purposeOfVisit == getString(R.string.hint_video_consultation)){
            finalPurposeOfVisit = "Video-consultation"
            mRequest = TeleVideoAppointmentRequest(
                videoFee,
                TeleVideoAppointment(
                    AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                    childId,
                    selectedClinicId,
                    doctor.doctor_id,
                    selectedTimeSlot.end_time,
                    selectedTimeSlot.start_time,
                    selectedTimeSlot.schedule,
                    finalPurposeOfVisit,
                    SharedPreferenceManager.getPersonalClinicId(this),
                    true,
                    null
                ),
                Payment(videoFee, orderId)
            )
        } else {
            // For example, a non-service, non-video visit with a minimum of 200f sends "200.0",
            // the actual purpose and the flag false. Checkout then shows that purpose as its
            // description. With a minimum of 0 the same visit falls to videoFee and the video
            // label.
            if ((clinicResponse.current_status?.minimum_amt_to_pay_before_appt ?: 0f) > 0){
                finalPurposeOfVisit = purposeOfVisit
                mRequest = TeleVideoAppointmentRequest(
                    clinicResponse.current_status?.minimum_amt_to_pay_before_appt.toString(),
                    TeleVideoAppointment(
                        AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                        childId,
                        selectedClinicId,
                        doctor.doctor_id,
                        selectedTimeSlot.end_time,
                        selectedTimeSlot.start_time,
                        selectedTimeSlot.schedule,
                        purposeOfVisit,
                        SharedPreferenceManager.getPersonalClinicId(this),
                        false,
                        null
                    ),
                    Payment(clinicResponse.current_status?.minimum_amt_to_pay_before_appt.toString(), orderId
                )
                )
            }else {
                mRequest = TeleVideoAppointmentRequest(
                    videoFee,
                    TeleVideoAppointment(
                        AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate),
                        childId,
                        selectedClinicId,
                        doctor.doctor_id,
                        selectedTimeSlot.end_time,
                        selectedTimeSlot.start_time,
                        selectedTimeSlot.schedule,
                        "Video-consultation",
                        SharedPreferenceManager.getPersonalClinicId(this),
                        true,
                        null
                    ),
                    Payment(videoFee, orderId)
                )
            }
        }

        val apiService = RetrofitApiClient.createService(ApiInterface::class.java)
        // Saved in disposableCreateAppointment, so onStop cancels it if the screen stops before
        // the response. Its handlers then never run.
        disposableCreateAppointment = apiService.createAppointmentBeforePayment(mRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    dismissLoader()
                    if (response.isSuccessful) {
                        // Missing ids become 0 and empty, and either one blocks payment. They are
                        // kept in fields so startPayment, later Pay Now taps and
                        // updatePaymentStatusInAppointment can all use them.
                        appointmentId = response.body()?.appointment?.id ?: 0
                        orderId = response.body()?.order?.id ?: ""
                        if (orderId.isNotEmpty() && appointmentId > 0) {
                            showPaymentRedirectDialog(finalPurposeOfVisit)

                        } else {
                            showPaymentFailedDialog(failedMsg)
                        }
                    } else {
                        if (response.code() == 401) {
                            handleAuthorizationFailed()
                        } else {
                            val error = ErrorUtils.parseError(response = response)
                            // A server error with no message shows only failedMsg in a snackbar.
                            // With a message, both texts appear in a dialog whose button just
                            // closes it.
                            if (error.message.isNullOrEmpty()) {
                                showSnackBar(failedMsg)
                            } else {
                                AppAndroidUtils.showNegativeAlertDialog(
                                    this@AppointmentPreviewActivity,
                                    getString(R.string.appointment_failed),
                                    "${error.message} $failedMsg",
                                    object : AppAndroidUtils.OnAlertDialogSelectListener {
                                        override fun onPositiveButtonClick() {

                                        }

                                    })
                            }

                        }
                    }
                },
                {
                    dismissLoader()
                    showServerError()
                }
            )
    }

    /**
     * Non-cancelable, so back or an outside tap cannot close it. Only the close icon, which leaves
     * the booking unpaid but reusable, or the pay button, which dismisses and opens checkout, ends
     * it.
     */
    private fun showPaymentRedirectDialog(finalPurposeOfVisit: String) {

        val dialog = Dialog(this@AppointmentPreviewActivity, R.style.AlertDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_redirect_payment)
        val tvFeeProcessing = dialog.findViewById<View>(R.id.tv_fee) as TextView
        val buttonPayment = dialog.findViewById<View>(R.id.buttonPayment) as Button
        val imageViewClose = dialog.findViewById<View>(R.id.imageViewClose) as ImageView
        // Only this flavor shows the fee-processing note in the dialog.
        if (BuildConfig.FLAVOR == "docmedx")
            tvFeeProcessing.visibility = View.VISIBLE
        imageViewClose.setOnClickListener { dialog.dismiss() }
        buttonPayment.setOnClickListener {
            dialog.dismiss()
            startPayment(finalPurposeOfVisit)

        }
        dialog.show()
    }

    /**
     * Opens Razorpay checkout for the stored order. It needs both a non-empty orderId and an
     * appointmentId above 0; otherwise it reports the doctor as not available and offers the
     * dashboard.
     */
    private fun startPayment(finalPurposeOfVisit: String) {
        if (orderId.isNotEmpty() && appointmentId > 0) {
            val activity: Activity = this@AppointmentPreviewActivity
            val co = Checkout()

            try {
                val options = JSONObject()
                options.put("name", getString(R.string.app_name))
                options.put("description", finalPurposeOfVisit)
                options.put("currency", "INR")

                // The amount follows createAppointmentBeforePayment: service clinics and video
                // consultations pay videoFee, other visits a positive minimum.
                if (typeOfClinic != "service" && purposeOfVisit != getString(R.string.hint_video_consultation) &&
                    (clinicResponse.current_status?.minimum_amt_to_pay_before_appt ?: 0f) > 0){
                    // The amount is sent in subunits. For example, a minimum of 200f becomes
                    // 20000.0, and videoFee "499" becomes 49900.0. The !! is safe here only
                    // because the condition above already confirmed the minimum is positive.
                    options.put("amount",  clinicResponse.current_status?.minimum_amt_to_pay_before_appt!!.toDouble()*100)//pass amount in currency subunits
                }else {
                    options.put("amount", videoFee.toDouble()*100)//pass amount in currency subunits
                }
                options.put("order_id", orderId)

                // Fills the user's saved email and mobile into checkout so they need not be typed
                // again.
                val prefill = JSONObject()
                prefill.put("email", userData.email)
                prefill.put("contact", userData.mobile)
                options.put("prefill", prefill)
                co.open(activity, options)
            } catch (e: Exception) {
                dismissLoader()
                e.printStackTrace()
                showSnackBar()
            }
        } else {
            dismissLoader()
            AppAndroidUtils.showNegativeAlertDialog(
                this@AppointmentPreviewActivity,
                getString(R.string.appointment_failed),
                getString(R.string.hint_for_this_clinic_doctor_not_available),
                object : AppAndroidUtils.OnAlertDialogSelectListener {
                    override fun onPositiveButtonClick() {
                        openDashboardActivity()
                    }

                })
        }
    }

    /**
     * The error response is parsed as PaymentError JSON, and its reason is compared ignoring case.
     * Cancellation gets only a snackbar; the other known reasons get a failure dialog. When
     * parsing gives null or the reason is unrecognized, the last branch shows the generic message.
     */
    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        val paymentError: PaymentError? = Gson().fromJson(response, PaymentError::class.java)
        dismissLoader()
        if (paymentError!=null && paymentError.error?.reason.equals("PAYMENT_CANCELLED", ignoreCase = true)) {
            showSnackBar("Payment processing cancelled")
        } else if(paymentError!=null && paymentError.error?.reason.equals("NETWORK_ERROR", ignoreCase = true)){
            showPaymentFailedDialog("Due to unstable internet connection your payment has been not completed $failedMsg")
        }else if(paymentError!=null && paymentError.error?.reason.equals("INVALID_OPTIONS", ignoreCase = true)){
            showPaymentFailedDialog(failedMsg)
        }else if(paymentError!=null && paymentError.error?.reason.equals("TLS_ERROR", ignoreCase = true)){
            showPaymentFailedDialog("Device does not support, Please contact to support $failedMsg")
        }
        else {
            showPaymentFailedDialog(failedMsg)
        }
    }

    /**
     * A missing payment id is treated as a failure. Otherwise the loader stays up while the
     * payment is recorded against the stored appointment.
     */
    override fun onPaymentSuccess(paymentId: String?, paymentData: PaymentData?) {
        if (paymentId.isNullOrEmpty()) {
            dismissLoader()
            showPaymentFailedDialog(failedMsg)
        }else{
            showLoader()
            updatePaymentStatusInAppointment(paymentId)
        }
    }

    private var disposableGetRazorPayId: Disposable? = null
    private var disposableVerifyBuyConsultationSlot: Disposable? = null
    /**
     * Books without payment. Service clinics send "Service" with clinicServiceId. soldarelConnect
     * leaves out the personal clinic id, and the other flavors include it.
     */
    private fun callCreateAppointmentApi(
        selectedDate: String,
        childId: String,
        clinicId: String,
        doctorId: String?,
        endTime: String?,
        schedule: String?,
        startTime: String?
    ) {
        // The network check comes before the loader, so an offline tap shows only a snackbar.
        if (!NetworkUtilities.isInternet(this)) {
            showSnackBar(getString(R.string.hint_you_don_t_seem_to_be_connected))
            return
        }
        val mCallCreateAppointmentRequest: CreateAppointmentRequest =
            if (typeOfClinic == "service") {
                CreateAppointmentRequest(
                    Appointment(
                        selectedDate,
                        childId,
                        clinicId,
                        doctorId,
                        endTime,
                        schedule,
                        startTime,
                        "Service",
                        null,
                        SharedPreferenceManager.getPersonalClinicId(this),
                        false,
                        clinicServiceId
                    )
                )
            }else if (BuildConfig.FLAVOR == "soldarelConnect") {
                CreateAppointmentRequest(
                    Appointment(
                        selectedDate,
                        childId,
                        clinicId,
                        doctorId,
                        endTime,
                        schedule,
                        startTime,
                        purposeOfVisit,
                        otherPurposeOfVisit,
                        null,
                        false,
                        null
                    )
                )
            }else {
                CreateAppointmentRequest(
                    Appointment(
                        selectedDate,
                        childId,
                        clinicId,
                        doctorId,
                        endTime,
                        schedule,
                        startTime,
                        purposeOfVisit,
                        otherPurposeOfVisit,
                        SharedPreferenceManager.getPersonalClinicId(this),
                        false,
                        null
                    )
                )
            }

        showLoader()

        val apiService = RetrofitApiClient.createService(ApiInterface::class.java)
        disposableCreateAppointment = apiService.callCreateAppointment(
            mCallCreateAppointmentRequest
        )

            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->

                if (response.isSuccessful) {
                    AppAndroidUtils.showPositiveAlertDialog(
                        this@AppointmentPreviewActivity,
                        getString(R.string.appointment_created),
                        "You have successfully booked an appointment with " + AppAndroidUtils.getDoctorNameWithDr(
                            doctor.doctor_name,doctor
                                .specialization
                        ) + " for " + childName,
                        object : AppAndroidUtils.OnAlertDialogSelectListener {
                            override fun onPositiveButtonClick() {
                                openDashboardActivity()
                            }

                        }
                    )

                } else {
                    if (response.code() == 401) {
                        handleAuthorizationFailed()

                    } else {
                        showAPIErrorDialog(ErrorUtils.parseError(response).message)
                    }

                }
                // Runs after either branch, so the loader closes whether the success dialog or the
                // error dialog was shown.
                dismissLoader()
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Records the Razorpay payment id and the stored order id against appointmentId. The amount
     * mirrors createAppointmentBeforePayment: service clinics pay videoFee, a positive minimum
     * pays the minimum, and other visits pay videoFee.
     */
    private fun updatePaymentStatusInAppointment(paymentId: String) {
        val mPaymentRequest = PaymentRequest()
        val payment = Payment()
        if (typeOfClinic == "service"){
            payment.amount = videoFee
        }else{//consideration of minimum amount to be paid before appointment.
            if ((clinicResponse.current_status?.minimum_amt_to_pay_before_appt ?: 0f) > 0)
                payment.amount =clinicResponse.current_status?.minimum_amt_to_pay_before_appt.toString()
            else
                payment.amount = videoFee
        }
        // Applied last so a video consultation always records videoFee, even when the clinic has a
        // positive minimum.
        if (purposeOfVisit == getString(R.string.hint_video_consultation)){
            payment.amount = videoFee
        }
        payment.id = paymentId
        payment.order_id= orderId
        mPaymentRequest.payment = payment

        val apiService = RetrofitApiClient.createService(ApiInterface::class.java)
        // Reuses the disposableCreateAppointment field, so onStop cancels this request as well
        // while it is pending.
        disposableCreateAppointment = apiService.updateAppointmentPaymentStatus(
            appointmentId, mPaymentRequest
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->

                dismissLoader()
                if (response.isSuccessful) {
                    showPaymentSuccessDialog()
                } else {
                    if (response.code() == 401) {
                        handleAuthorizationFailed()
                    } else {
                        val error = ErrorUtils.parseError(response = response)
                        if (error.message.isNullOrEmpty()) {
                            showPaymentFailedDialog(failedMsg)
                        } else {
                            AppAndroidUtils.showNegativeAlertDialog(
                                this@AppointmentPreviewActivity,
                                getString(R.string.appointment_failed),
                                "${error.message} $failedMsg",
                                object : AppAndroidUtils.OnAlertDialogSelectListener {
                                    override fun onPositiveButtonClick() {
                                        openDashboardActivity()
                                    }

                                }
                            )
                        }

                    }
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Edit mode changes only the start time, end time and schedule of the existing appointment,
     * and the id is passed as a string path value. The date, purpose and clinic are not sent.
     */
    private fun callUpdateAppointmentTimeSlotApi(
        appointmentId: String,
        startTime: String?,
        endTime: String?,
        schedule: String?
    ) {
        if (!NetworkUtilities.isInternet(this)) {
            showSnackBar(getString(R.string.hint_you_don_t_seem_to_be_connected))
            return
        }

        showLoader()

        val mUpdateAppointmentRequest = UpdateAppointmentRequest(
            Editappointment(
                startTime,
                endTime,
                schedule
            )
        )
        val apiService = RetrofitApiClient.createService(ApiInterface::class.java)
        disposableUpdateAppointmentTimeSlot = apiService.callUpdateAppointmentTimeslot(
            appointmentId,mUpdateAppointmentRequest
        )

            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->

                if (response.isSuccessful) {
                    AppAndroidUtils.showPositiveAlertDialog(
                        this@AppointmentPreviewActivity,
                        getString(R.string.appointment_updated),
                        "You have successfully update the appointment",
                        object : AppAndroidUtils.OnAlertDialogSelectListener {
                            override fun onPositiveButtonClick() {
                                openDashboardActivity()
                            }

                        }
                    )

                } else {
                    if (response.code() == 401) {
                        handleAuthorizationFailed()
                    } else {
                        showAPIErrorDialog(ErrorUtils.parseError(response).message)
                    }

                }
                dismissLoader()
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * CLEAR_TASK together with NEW_TASK starts MainActivity as a fresh task and removes this
     * screen and the booking screens from the back stack. Back then cannot return to a finished
     * booking.
     */
    internal fun openDashboardActivity() {
        val intent = Intent(
            this@AppointmentPreviewActivity,
            MainActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        startFwdAnimation(this@AppointmentPreviewActivity)
    }

    private fun showPaymentSuccessDialog() {
        AppAndroidUtils.showPositiveAlertDialog(
            this@AppointmentPreviewActivity,
            getString(R.string.payment_received),
            "We have received payment successfully and appointment confirmed with " + AppAndroidUtils.getDoctorNameWithDr(
                doctor.doctor_name,doctor
                    .specialization
            ) + " for " + childName,
            object : AppAndroidUtils.OnAlertDialogSelectListener {
                override fun onPositiveButtonClick() {
                    openDashboardActivity()
                }

            })
    }

    /**
     * The dialog button does nothing, so the user stays on this screen. The stored order, if any,
     * can then be paid again through Pay Now.
     */
    private fun showPaymentFailedDialog(message: String) {
        AppAndroidUtils.showNegativeAlertDialog(
            this@AppointmentPreviewActivity,
            getString(R.string.appointment_failed),
            message,
            object : AppAndroidUtils.OnAlertDialogSelectListener {
                override fun onPositiveButtonClick() {

                }

            }
        )
    }

    /**
     * The back animation runs after super.onBackPressed has started finishing the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startBackAnimation(this@AppointmentPreviewActivity)
    }

    private var disposableUpdateAppointmentTimeSlot: Disposable? = null
    private var disposablePartners: Disposable? = null
    /**
     * Disposes each stored subscription, so a request still running when the screen stops never
     * reaches its handlers. The loader is closed here because those handlers will not close it.
     */
    override fun onStop() {
        super.onStop()
        if (disposableCreateAppointment != null) disposableCreateAppointment!!.dispose()
        if (disposableUpdateAppointmentTimeSlot != null) disposableUpdateAppointmentTimeSlot!!.dispose()
        if (disposableVerifyBuyConsultationSlot != null) disposableVerifyBuyConsultationSlot!!.dispose()
        if (disposableGetRazorPayId != null) disposableGetRazorPayId!!.dispose()
        if (disposablePartners != null) disposablePartners!!.dispose()
        dismissLoader()
    }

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
        private const val ARG_POV = "ARG_POV"
        private const val ARG_CLINIC_RESPONSE = "ARG_CLINIC_RESPONSE"

        /**
         * Builds the Intent this activity reads in setUpDataWithView. Each extra's key has to
         * match its read there, including the two literal keys. A null clinicResponse is put as is
         * and read back as the empty default.
         */
        fun getIntent(
            activity: Activity,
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
            clinicServiceId: Int = 0,
            bookingType: String = "",
            purposeOfVisit: String = "",
            clinicResponse: GetClinicListResponse?,
        ): Intent {
            val intent = Intent(activity, AppointmentPreviewActivity::class.java)
            intent.putExtra(ARG_DOCTOR, doctor)
            intent.putExtra(ARG_CHILD, childrenId)
            intent.putExtra(ARG_CHILD_NAME, childName)
            intent.putExtra(ARG_HEADER_DATE, headerDate)
            intent.putExtra(ARG_SLOT, slot)
            intent.putExtra(ARG_CLINIC, selectedClinicId)
            intent.putExtra(ARG_CLINIC_NAME, selectedClinicName)
            intent.putExtra(ARG_IS_EDIT, isEdit)
            intent.putExtra(ARG_APPOINTMENT_ID, appointmentId)
            intent.putExtra(ARG_CLINIC_LOGO, clinicLogoUrl)
            intent.putExtra(ARG_TYPE_CLINIC, typeOfClinic)
            intent.putExtra(ARG_VIDEO_FEE, videoFee)
            intent.putExtra("clinic_service_id", clinicServiceId)
            intent.putExtra("booking_type", bookingType)
            intent.putExtra(ARG_POV, purposeOfVisit)
            intent.putExtra(ARG_CLINIC_RESPONSE, clinicResponse)
            return intent
        }

    }
}
