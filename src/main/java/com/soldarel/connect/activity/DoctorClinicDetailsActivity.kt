/*
 * Shows a doctor's card and lets the user pick an appointment date, then loads that doctor's
 * clinics for the date and shows one pager page per clinic. The doctor, child, booking type, fee
 * and clinic service id arrive as Intent extras from getIntent and are read in setUpDataWithView.
 * That same method loads today's clinics first. setHeaderDateAndCallApi decides whether a new
 * request is needed. callGetClinicList runs the Retrofit/RxJava request, callGetClinicListResponse
 * picks between the empty, pager, 401 and error views, and updateClinicList builds the fragments.
 * A new doctor received through setData restarts the screen with the same booking extras.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.soldarel.connect.R
import com.soldarel.connect.adapters.DoctorPagerAdapter
import com.soldarel.connect.animation.ZoomOutPageTransformer
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.fragments.DoctorClinicDetailsFragment
import com.soldarel.connect.interfaces.SimpleCallbackListener
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import retrofit2.Response

/**
 * Booking screen for one doctor and child. It implements SimpleCallbackListener<ChildDoctor> so
 * that a ChildDoctor delivered to setData replaces the doctor shown.
 */
class DoctorClinicDetailsActivity : BaseActivity(), SimpleCallbackListener<ChildDoctor> {

    /**
     * Handle of the clinic-list request that is in flight. onDestroy disposes it, and each new
     * load overwrites it.
     */
    private var disposableGetClinicList: Disposable? = null
    private var doctor = ChildDoctor()
    private var children = Children()
    /**
     * The date last passed to setHeaderDateAndCallApi, in the dash form built by
     * getDateWithDashSeparator. It is the form sent to the clinic-list request.
     */
    private var selectedDate = ""
    /**
     * This field and the two below are only carried through. Each clinic fragment gets them in its
     * arguments, and updateDoctor puts them into the restart Intent.
     */
    private var bookingType = ""
    private var serviceFee = ""
    private var clinicServiceId = 0

    companion object{
        const val ARG_DOCTOR = "ARG_DOCTOR"
        const val ARG_CHILD = "ARG_CHILD"
        /**
         * Builds the Intent that opens this screen. The extra keys here must match the ones
         * setUpDataWithView reads. Null bookingType or serviceFee become empty strings on read.
         */
        fun getIntent(
            activity: Activity?,
            doctor: ChildDoctor,
            children: Children,
            bookingType: String?,
            serviceFee: String?,
            clinicServiceId: Int?
        ): Intent {
            val intent = Intent(activity, DoctorClinicDetailsActivity::class.java)
            intent.putExtra(ARG_DOCTOR, doctor)
            intent.putExtra(ARG_CHILD, children)
            intent.putExtra("booking_type", bookingType)
            intent.putExtra("service_fee", serviceFee)
            intent.putExtra("clinic_service_id", clinicServiceId)
            // With FLAG_ACTIVITY_CLEAR_TOP, an instance of this activity already in the task has
            // the activities above it cleared. Without FLAG_ACTIVITY_SINGLE_TOP, that instance is
            // also recreated with this Intent.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    /**
     * The layout must be set before the toolbar and setUpDataWithView run, because both look up
     * views from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_clinic_details)
        val toolbarTitle = getString(R.string.book_appointment)
        setUpActivityToolBar(toolbarTitle)
        setUpDataWithView()
    }

    /**
     * The extras are read first, because the card and the first clinic request both use doctor. A
     * missing parcelable falls back to an empty ChildDoctor or Children, and a missing string
     * falls back to "".
     */
    fun setUpDataWithView() {
        startFwdAnimation(this)
        doctor = intent?.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor()
        children = intent?.getParcelableExtra(ARG_CHILD) ?: Children()
        bookingType = intent?.extras?.getString("booking_type") ?: ""
        serviceFee = intent?.extras?.getString("service_fee") ?: ""
        clinicServiceId = intent?.extras?.getInt("clinic_service_id") ?: 0

        // Stores the chosen child's name and id in shared preferences, using empty strings when
        // either is null.
        SharedPreferenceManager.setSelectedChildName(children.name ?: "", children.id ?: "")

        setDoctorCardData(doctor)
        val c1 = Calendar.getInstance()

        // These hold the date last picked in the dialog, so the picker reopens on that day instead
        // of today. The dialog callback updates them.
        var mYear = c1.get(Calendar.YEAR)
        var mMonth = c1.get(Calendar.MONTH)
        var mDay = c1.get(Calendar.DATE)

        // Loads today's clinics when the screen opens. Calendar.MONTH is zero-based, so in March
        // it returns 2 and 3 is passed as the month.
        setHeaderDateAndCallApi(c1.get(Calendar.DATE), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.YEAR))

        findViewById<TextView>(R.id.textViewDate)?.visibility = View.GONE

        // Each tap builds a new DatePickerDialog seeded with mYear, mMonth and mDay.
        findViewById<TextView>(R.id.textViewAppointmentDate)?.setOnClickListener { view ->
            val datePickerDialog = DatePickerDialog(this,
                { view, year, monthOfYear, dayOfMonth ->
                    setHeaderDateAndCallApi(dayOfMonth, monthOfYear + 1, year)
                    mYear = year
                    mMonth = monthOfYear
                    mDay = dayOfMonth
                }, mYear, mMonth, mDay
            )
            val c = Calendar.getInstance()
            // Sets the minimum date to the current moment. Past days cannot be chosen, and today
            // can still be picked.
            datePickerDialog.datePicker.minDate = c.timeInMillis
            datePickerDialog.show()
        }

        // Tapping the doctor card hides the keyboard and opens the profile screen with the same
        // doctor and child.
        findViewById<View>(R.id.doctorLayout)?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            startActivity(
                DoctorProfileActivity.getIntent(
                    this,
                    doctor,
                    children
                )
            )
        }

    }


    /**
     * Fills the doctor card. The photo helper gets a flag that is true when doctor_gender equals
     * "male", ignoring case. The name line comes from getDoctorNameWithDr. The when block below
     * then sets the type and degree lines by doctor_name.
     */
    private fun setDoctorCardData(data: ChildDoctor) {
        loadDoctorImageGenderWise(
            data.doctor_profile_img,
            findViewById<ImageView>(R.id.imageViewDocPic),
            data.doctor_gender.equals("male", true)
        )
        findViewById<TextView>(R.id.textViewDoctorName).text =
            AppAndroidUtils.getDoctorNameWithDr(data.doctor_name, data.specialization)
        // Build-flavour specific tweaks; only apply when the flavour names match
        if ("mainFlavor".equals("flavorOne")) {
            findViewById<TextView>(R.id.textViewDoctorName).textSize = 17.0f
        }
        if ("mainFlavor".equals("flavorTwo")) {
            findViewById<TextView>(R.id.textViewLabel).visibility = View.GONE
        }


        // Per-doctor overrides of the specialization and degree lines
        when (data.doctor_name) {
            "Diabetes Clinic" -> {
                // This branch only blanks the type line, so the degree line keeps whatever text
                // the layout gave it. The "Dietitian" and "Arthritis Clinic" branches behave the
                // same way.
                findViewById<TextView>(R.id.textViewDocType).text = ""
            }
            "Sample Doctor 01" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Orthipaedic and Spine Surgeon"

                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, MS, DNB, MNAMS, FISS Korea"

            }
            "Sample Doctor 02" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Consultant"

                findViewById<TextView>(R.id.textViewDocDegree)?.text = "BHMS, MSc (Psy)"

            }
            "Sample Doctor 03" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Pulmonologist"

                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DNB, DTCD, MNAMS, FCCP"

            }
            "Sample Doctor 04" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Obstetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS, DGO Mumbai"
            }
            "Sample Doctor 05" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Internal Medicine"

                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, FCCCM, MRCP, PGP"

            }
            "Sample Doctor 06" -> {
                // Keeps the specialization from the server but replaces the degree line with fixed
                // text. Several later branches follow this pattern.
                findViewById<TextView>(R.id.textViewDocType)?.text = data.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MEM , FAEM"
            }
            "Dietitian" -> {
                findViewById<TextView>(R.id.textViewDocType).text = ""
            }
            "Sample Doctor 07" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Obstetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DGO"

            }
            "Sample Doctor 08" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Paediatrician and Neonatologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DNB, Fellowship in Neonatology"
            }
            "Sample Doctor 09" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    " MBBS, MD, MRCP, SCE (Endo. & Diab.)"
            }
            "Sample Doctor 10" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS DCH MD MRCPCH (London)"
            }
            "Sample Doctor 11" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = data.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MS, FRCS MS, FRCS Ophthalmologist, Aesthetic Physician"
            }
            "Sample Doctor 12" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Obestetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, DGO, DNB"
            }
            "at Sample Skin Centre" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Dermatologist | Cosmetologist | Sexologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    ""
            }
            "Sample Doctor 19" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = ""
            }
            "Sample Doctor 32" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "General Physician &  Sexologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = ""
            }
            "Sample Doctor 13" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Diabetes, Obesity and Sports Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = ""
            }
            "Sample Doctor 33" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = ""
            }
            "Sample Doctor 14" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Wellness & Lifestyle Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =  "B.D.S, B.C.S.T, Msc(Yoga), O.F.I Member"
            }
            "Sample Doctor 15" -> {
                findViewById<TextView>(R.id.textViewDocType).text = "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree).text = "MBBS, MD, DNB Mumbai"
            }
            "Sample Doctor 16" -> {
                findViewById<TextView>(R.id.textViewDocType).text = "Diabetologist"
                findViewById<TextView>(R.id.textViewDocDegree).text = "MBBS, DFM, PGDD, FID, FCMD"
            }
            "Sample Doctor 17" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Orthopaedic Surgeon | Knee Specialist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, DNB"
            }
            "Sample Doctor 18" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Consultant Sports Medicine"
                // Here the degree line is built by joining education_ary with commas, the same way
                // as the default branch.
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(data.education_ary)
            }
            "Sample Doctor 20" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "BHMS, MSc (Psy)"
            }
            "Sample Doctor 21" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "General Physician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, Diploma in Diabetes Mellitus"
            }
            "Sample Doctor 22" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = data.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "BDS, Fellowship in Aesthetic Medicine, Consultant Aesthetic Physician"
            }
            "Sample Doctor 23" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = data.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "DEM , MRCEM"
            }
            "Sample Doctor 24" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, MD, FRCP Edin"
            }
            "Sample Doctor 25" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "OBG Physiotherapist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "BPT, MPT (OBG), MIAP"
            }
            "Sample Doctor 26" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, MRCPCH, DCH (UK)"
            }
            "Sample Doctor 27" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "General Physician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, FRSH, CCEBDM, CCGDM, ACMDC"
            }
            "Sample Doctor 28" -> {
                findViewById<TextView>(R.id.textViewDocType).text = "Psychiatrist"
                findViewById<TextView>(R.id.textViewDocDegree).text = "D.N.B. (Psych.), D.P.M., MNAMS"
            }
            "Sample Doctor 29" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = ""
            }
            "Sample Doctor 30" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = data.specialization
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "(BAMS, MD) Panchakarma expert, Senior Ayurveda Consultant in AYURVED HOSPITAL"
            }
            "Sample Doctor 31" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Orthopaedic Surgeon"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, D\u2019Ortho, DNB Ortho"
            }
            "Arthritis Clinic" -> {
                findViewById<TextView>(R.id.textViewDocType).text = ""
            }
            "Sample Doctor 34" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, DCH, MRCPCH, PGDPN"
            }
            "Sample Doctor 35" -> {
                findViewById<TextView>(R.id.textViewDocType).text = "Functional Medicine"
                findViewById<TextView>(R.id.textViewDocDegree).text = "MBBS"
            }
            "Sample Doctor 36" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Cardiologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    " MBBS, M.D (Medicine) & D.M (Cardiology))"
            }
            "Sample Doctor 37" -> {
                findViewById<TextView>(R.id.textViewDocType).text = "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree).text = "MBBS, DCH, FIAMS"
            }
            "Sample Doctor 38" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Rheumatologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, DGO"
            }
            "Pathology" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Pathologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = ""
            }
            "Sample Doctor 39" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Consultant Cosmetologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(data.education_ary)
            }
            "Sample Doctor 40" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Infertility Specialist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "MBBS, DGO, FAGE"
            }
            "Sample Doctor 41" -> {
                findViewById<TextView>(R.id.textViewDocType).text = "Ophthalmologist"
                findViewById<TextView>(R.id.textViewDocDegree).text = "MBBS, DRCOphth (UK)"
            }
            "Sample Doctor 42" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text = "Senior Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text = "BHMS, MSc (Psy), MSc (C&P)"
            }
            else -> {
                if ("mainFlavor".equals("flavorThree")) {
                    findViewById<TextView>(R.id.textViewDocType)?.text = ""
                    findViewById<TextView>(R.id.textViewDocDegree)?.text = ""
                } else {
                    // Names not matched above show the server's specialization and the
                    // comma-joined education_ary.
                    findViewById<TextView>(R.id.textViewDocType)?.text =
                        data.specialization
                    findViewById<TextView>(R.id.textViewDocDegree)?.text =
                        AppAndroidUtils.convertStringArrayListToCommaSeparatedString(data.education_ary)
                }
            }


        }

    }

    /**
     * Takes the day, the 1-based month and the year, updates the header, and loads clinics only
     * when the shown date changes or the no-internet layout is showing.
     */
    private fun setHeaderDateAndCallApi(selectedDay: Int, selectedMonth: Int, year: Int) {
        // selectedDate is updated on every call, even when no request follows.
        selectedDate = AppAndroidUtils.getDateWithDashSeparator(selectedDay, selectedMonth, year)

        val clinicDate = AppAndroidUtils.getDateMMMddYYYYformat(selectedDate)
        // The request goes out only when the formatted date differs from the header text, or when
        // the no-internet layout shows that the last load did not fill the pager. Otherwise picking
        // the day already shown does not refetch.
        if (findViewById<TextView>(R.id.textViewAppointmentDate)?.text?.trim() != clinicDate.trim() ||
            findViewById<View>(R.id.layoutNoInternet)?.visibility == View.VISIBLE) {
            // The header is updated before the request. updateClinicList later copies this header
            // text, not selectedDate, into each fragment's "selected_date".
            findViewById<TextView>(R.id.textViewAppointmentDate)?.text = clinicDate
            // A null doctor_id is sent as an empty string.
            callGetClinicList(doctor.doctor_id ?: "", selectedDate)
        }
    }

    private fun callGetClinicList(doctor_id: String, date: String?) {
        // When offline, the no-data text view shows the no-internet message, the layout is shown
        // and the pager is hidden. The method returns before the loader is shown. Because the
        // layout stays visible, picking the same date again retries the request.
        if (!NetworkUtilities.isInternet(this)) {
            findViewById<TextView>(R.id.textViewNoData).text =
                getString(R.string.no_internet_connection)
            findViewById<View>(R.id.layoutNoInternet).visibility = View.VISIBLE
            findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE

            return
        }
        // Both the success and error callbacks dismiss this loader.
        showLoader()

        // The call runs on the io scheduler and results arrive on the main thread, where the views
        // are touched. The Disposable is kept so onDestroy can cancel the request.
        disposableGetClinicList =
            RetrofitApiClient.createService(ApiInterface::class.java)
                .callGetClinicList(doctor_id, AppAndroidUtils.getUTCDateFromyyyyMMdd(date))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> callGetClinicListResponse(response) },
                    { error -> callGetClinicListError(error) })


    }

    private fun callGetClinicListResponse(response: Response<*>) {
        if (response.isSuccessful) {
            // The body is treated as a list of clinics. An empty list and a non-empty one take
            // different views.
            val data = response.body() as List<GetClinicListResponse>
            if (data.isEmpty()) {
                // An empty result reuses the no-internet layout with the no-data message. Because
                // that layout is then visible, picking the same date again refetches.
                findViewById<TextView>(R.id.textViewNoData)?.text =
                    getString(R.string.no_data_available)
                findViewById<View>(R.id.layoutNoInternet)?.visibility = View.VISIBLE
                findViewById<ViewPager>(R.id.viewPager)?.visibility = View.GONE
            } else {
                // Hiding this layout means that picking the same date again skips the request, as
                // set in setHeaderDateAndCallApi.
                findViewById<View>(R.id.layoutNoInternet).visibility = View.GONE
                findViewById<ViewPager>(R.id.viewPager)?.visibility = View.VISIBLE
                updateClinicList(response.body() as List<GetClinicListResponse>)
            }
        } else if (response.code() == 401) {
            // A 401 goes to BaseActivity's authorization handler. Other failed codes show the
            // message that ErrorUtils parses from the response.
            handleAuthorizationFailed()
        } else {
            showAPIErrorDialog(ErrorUtils.parseError(response).message)
        }

        // Runs after every branch, so the loader never stays up after a response arrives.
        dismissLoader()

    }


    /**
     * A transport or parsing failure hides the loader and shows the generic server error. The
     * pager and the no-data layout keep their previous state.
     */
    private fun callGetClinicListError(error: Throwable) {
        dismissLoader()
        showServerError()
    }

    private fun updateClinicList(clinicList: List<GetClinicListResponse>) {

        // The caller only passes a non-empty list, so this guard never skips anything on that
        // path.
        if (clinicList.isNotEmpty()) {
            // Builds one DoctorClinicDetailsFragment per clinic, in list order. Each gets its own
            // Bundle holding its clinic plus the same doctor, child, header date, service id,
            // booking type and fee.
            val fragments = ArrayList<Fragment>()
            for (clinicData in clinicList) {
                val b = Bundle()
                val frag: Fragment = DoctorClinicDetailsFragment()
                b.putParcelable("clinic", clinicData)
                b.putParcelable("child_doctor", doctor)
                b.putParcelable("selected_child", children)
                b.putString(
                    "selected_date",
                    findViewById<TextView>(R.id.textViewAppointmentDate).text.toString()
                )
                b.putInt("clinic_service_id", clinicServiceId)
                b.putString("booking_type", bookingType)
                b.putString("service_fee", serviceFee)
                frag.arguments = b
                fragments.add(frag)
            }
            // A new adapter is set on every load, which replaces the pages from the previous date.
            val clinicPagerAdapter =
                DoctorPagerAdapter(supportFragmentManager, fragments)
            findViewById<ViewPager>(R.id.viewPager).adapter = clinicPagerAdapter
            findViewById<ViewPager>(R.id.viewPager).setPageTransformer(
                true,
                ZoomOutPageTransformer()
            )
            // Ties the tab indicator to the pager so it shows one tab per clinic page.
            findViewById<TabLayout>(R.id.tabIndicator).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

            // With a single clinic there is nothing to switch to, so the indicator is hidden. With
            // two or more it is shown.
            if (fragments.size == 1) {
                findViewById<TabLayout>(R.id.tabIndicator).visibility = View.GONE
            } else {
                findViewById<TabLayout>(R.id.tabIndicator).visibility = View.VISIBLE
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops an in-flight request, so neither callback runs against a destroyed
        // screen. A request still running when the screen only stops is kept and fills the pager.
        disposableGetClinicList?.dispose()
        // After disposal neither callback runs, so the loader is dismissed here instead.
        dismissLoader()
    }

    /**
     * Receives a doctor through SimpleCallbackListener and rebuilds the screen around that doctor.
     */
    override fun setData(data: ChildDoctor) {
        updateDoctor(data)
    }

    /**
     * Finishes this instance and starts a new one with the new doctor and the same child and
     * booking extras. The new screen reads its extras again, resets the date to today and loads
     * that doctor's clinics.
     */
    private fun updateDoctor(doctorObj: ChildDoctor) {
        this.doctor = doctorObj
        finish()
        startActivity(
            getIntent(
                this,
                doctor,
                children,
                bookingType,
                serviceFee,
                clinicServiceId,
            )
        )
    }
}
