/*
 * Shows a doctor's card and pages through that doctor's clinics for an appointment date, with one
 * DoctorWithClinicsFragment per clinic in a ViewPager. The first clinic list comes from the
 * launching intent. Picking a date refetches the list through Retrofit and RxJava and rebuilds the
 * pager. setData switches to another doctor by fetching today's clinics and relaunching this
 * screen with them. The selected page is kept in companion-object state as a clinic name and an
 * index, which survives rebuilds and relaunches and is cleared in onDestroy. setUpDataWithView
 * must run after setContentView because it writes to the synthetic views.
 */
package com.soldarel.connect.activity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.soldarel.connect.R
import com.soldarel.connect.adapters.DoctorPagerAdapter
import com.soldarel.connect.animation.ZoomOutPageTransformer
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.fragments.DoctorWithClinicsFragment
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_doctor_clinic_details.*
import java.util.Calendar

/**
 * Implements SimpleCallbackListener<ChildDoctor> so another component can hand it a new doctor
 * through setData.
 */
class DoctorWithClinicListActivity : BaseActivity(), SimpleCallbackListener<ChildDoctor> {
    /**
     * Holds the request from either callGetClinicList or getOtherDoctorDetails, whichever started
     * last, so that onDestroy can dispose it.
     */
    private var disposableGetClinicList: Disposable? = null

    private var doctor = ChildDoctor()
    private var children = Children()
    private var selectedDate = ""
    /**
     * Starts with the intent's list and is replaced by each successful date-based fetch; it is
     * null when the intent carries no MODEL_LIST.
     */
    private var clinicList: ArrayList<GetClinicListResponse>? = ArrayList()
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * These values belong to the class, not to one instance, so a relaunched screen sees the
     * previous screen's selection until onDestroy resets them.
     */
    companion object {
        var currentClinic: String? = null
        var position = 0
        const val ARG_DOCTOR = "ARG_DOCTOR"
        const val ARG_CHILD = "ARG_CHILD"
        /**
         * The extras written here are read back in setUpDataWithView under the same keys. A null
         * position is stored as a null Integer, and getIntExtra then returns its default of 0.
         */
        fun getIntent(
            activity: Activity,
            doctor: ChildDoctor?,
            children: Children?,
            position: Int?,
            clinicList: ArrayList<GetClinicListResponse>?
        ): Intent {
            return Intent(activity, DoctorWithClinicListActivity::class.java).apply {
                putExtra(ARG_DOCTOR, doctor)
                putExtra(ARG_CHILD, children)
                putExtra("position", position)
                putExtra("MODEL_LIST", clinicList)
                // With CLEAR_TOP, if an instance of this activity is already in the task, the
                // activities above it are closed instead of stacking another copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }

    /**
     * The layout and toolbar must exist before setUpDataWithView, because that method fills and
     * wires the synthetic views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_clinic_details)
        val title = getString(R.string.book_appointment)
        setUpActivityToolBar(title)
        setUpDataWithView()
    }

    /**
     * Reads the intent, fills the doctor card and the date, wires the click handlers and shows the
     * clinic pages that came with the intent. No network request runs here; a request runs only
     * after a date pick or after setData.
     */
    fun setUpDataWithView() {
        startFwdAnimation(this)
        // Missing extras fall back to empty models rather than null, so later property reads do
        // not fail.
        doctor = intent?.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor()
        children = intent?.getParcelableExtra(ARG_CHILD) ?: Children()
        // Writes the companion position, replacing any page index left over from an earlier
        // screen.
        position = intent?.getIntExtra("position", 0) ?: 0
        clinicList = intent.getParcelableArrayListExtra("MODEL_LIST")
        // Null child name or id is stored as an empty string.
        SharedPreferenceManager.setSelectedChildName(children.name.orEmpty(), children.id.orEmpty())
        setDoctorCardData(doctor)
        // current date to set
        var yr: Int
        // yr, m and d hold the date the picker opens on, and each pick updates them. m stays
        // zero-based as Calendar gives it, which is what DatePickerDialog expects.
        var m: Int
        var d: Int

        val c = Calendar.getInstance()
        yr = c.get(Calendar.YEAR)
        m = c.get(Calendar.MONTH)
        d = c.get(Calendar.DAY_OF_MONTH)
        // Arguments go in the order day, one-based month, year; for example, March gives
        // Calendar.MONTH 2, and 3 is passed.
        val selectedDate = AppAndroidUtils.getDateWithDashSeparator(
            c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.MONTH).plus(1),
            c.get(Calendar.YEAR)
        )
        // The local val has the same name as the field, so the qualified this@ form is needed to
        // assign the field.
        this@DoctorWithClinicListActivity.selectedDate = selectedDate
        var dateToSet: String
        // The same display format is used again in setHeaderDateAndCallApi, whose check against
        // the current text depends on both using it.
        dateToSet = AppAndroidUtils.getDateMMMddYYYYformat(this@DoctorWithClinicListActivity.selectedDate)


        textViewDate?.visibility = View.GONE
        textViewAppointmentDate?.text = dateToSet
        textViewAppointmentDate?.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    setHeaderDateAndCallApi(dayOfMonth, monthOfYear + 1, year)
                    yr = year
                    m = monthOfYear
                    d = dayOfMonth
                },
                yr,
                m,
                d
            )
            // Set on every opening, so days before the current moment cannot be picked.
            datePickerDialog.datePicker.minDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        }

        doctorLayout?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            val intent = DoctorProfileActivity.getIntent(this, doctor, children)
            startActivity(intent)
        }
        // Runs each time the screen is set up and asks for five permissions with request code 1;
        // any exception thrown by the request is caught and ignored.
        checkUserPermission()

        // Fills the pager from the intent list, or shows the no-data layout when that list is null
        // or empty.
        setClinicResponseToView(clinicList)
    }

    private fun checkUserPermission() {
        try {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA

                ), 1
            )

        } catch (e: Exception) {
            e.toString()
        }
    }
    private fun setDoctorCardData(doctor: ChildDoctor) {
        // The gender check ignores case, and a null or other value counts as not male.
        loadDoctorImageGenderWise(
            doctor.doctor_profile_img,
            imageViewDocPic,
            doctor.doctor_gender.equals("male", true)
        )
        textViewDoctorName?.text =
            AppAndroidUtils.getDoctorNameWithDr(doctor.doctor_name, doctor.specialization)

        // flavour-specific adjustments of the doctor card
        if ("defaultApp" == "sunriseClinic") {
            textViewDoctorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }else if ("defaultApp" == "smileDental"){
            textViewDoctorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        } else if ("defaultApp" == "wellnessPoint") {
            textViewLabel.visibility = View.GONE
        }else if ("defaultApp" == "kindCare") {
            textViewLabel.visibility = View.GONE
        }else if ("defaultApp" == "smileDental") {
            textViewDocType.visibility = View.GONE
            textViewDocDegree.visibility = View.GONE
        }

        // fixed profile texts for particular doctors, otherwise the API values
        when(doctor.doctor_name){
            "P Lakshmi" -> {
                textViewDocType?.text = "Consultant"
                textViewDocDegree?.text = "BHMS, MSc (Psy)"
            }
            "Divya Srinivasan" -> {
                textViewDocType?.text = "Consultant"
                textViewDocDegree?.text = "BHMS, MSc (Psy)"
            }
            "Zainab Hussain" -> {
                textViewDocType?.text = "Psychologist"
                textViewDocDegree?.text = ""
            }
            "K Sundaram" -> {
                textViewDocType?.text = "Senior Consultant"
                textViewDocDegree?.text = "BHMS, MSc (Psy), MSc (C&P)"
            }
            "Meera Prakash Deshmukh" -> {
                textViewDocType.text = "Obstetrician & Gynecologist"
                textViewDocDegree.text = "MBBS, DGO Mumbai"
            }
            "Vikram Joshi" -> {
                textViewDocType?.text = "Orthipaedic and Spine Surgeon"
                textViewDocDegree?.text = "MBBS, MS, DNB, MNAMS, FISS Korea"
            }
            "Dietitian" -> {
                textViewDocType.text = ""
            }
            "Diabetes Clinic" -> {
                textViewDocType.text = ""
            }
            "Venkatesh R S" -> {
                textViewDocType?.text = "Orthopaedic Surgeon | Knee Specialist"
                textViewDocDegree?.text = "MBBS, DNB"
            }
            "Dr. Salman Mirza" -> {
                textViewDocType.text = "Consultant Sports Medicine"
                textViewDocDegree?.text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
            }
            "Ankit Malhotra" -> {
                textViewDocType.text = "Diabetologist"
                textViewDocDegree.text = "MBBS, DFM, PGDD, FID, FCMD"
            }
            "Ganesh Hari Iyer" -> {
                textViewDocType?.text = "General Physician"
                textViewDocDegree?.text = "MBBS, FRSH, CCEBDM, CCGDM, ACMDC"
            }
            "Sunil Bhaskar" -> {
                textViewDocType?.text = "General Physician"
                textViewDocDegree?.text = "MBBS, Diploma in Diabetes Mellitus"
            }
            "Arthritis Clinic" -> {
                textViewDocType.text = ""
            }
            "Sneha Patil" -> {
                textViewDocType?.text = "Obestetrician & Gynecologist"
                textViewDocDegree?.text = "MBBS, DGO, DNB"
            }
            "Suresh Kulkarni" -> {
                textViewDocType?.text = "Pulmonologist"
                textViewDocDegree?.text = "MBBS, DNB, DTCD, MNAMS, FCCP"
            }
            "Fatima Ansari" -> {
                textViewDocType?.text = "Psychologist"
                textViewDocDegree?.text = ""
            }
            "Lalitha Raman" -> {
                textViewDocType?.text = "Psychologist"
                textViewDocDegree?.text = ""
            }
            "Dr. Karthik Rao" -> {
                textViewDocType.text = "MBBS , MD ( NIMHANS ) , Psychiatrist,\n" +
                        "Sexologist & De - Addiction Specialist"
                textViewDocDegree.text = ""
            }
            "Hemant Bapat" -> {
                textViewDocType?.text = "Rheumatologist"
                textViewDocDegree?.text = "MBBS, DGO"
            }
            "Prakash Mahesh Deshmukh" -> {
                textViewDocType.text = "Paediatrician"
                textViewDocDegree.text = "MBBS, MD, DNB Mumbai"
            }
            "Integrated Wellness" -> {
                textViewDocType.text = "Beauty and Wellness"
                textViewDocDegree.text = ""
            }
            "Manoj Patil" -> {
                textViewDocType?.text = "Paediatrician and Neonatologist"
                textViewDocDegree?.text = "MBBS, DNB, Fellowship in Neonatology"
            }
            "Rakesh Chandra Yadav" -> {
                textViewDocType?.text = "Cardiologist"
                textViewDocDegree?.text = " MBBS, M.D (Medicine) & D.M (Cardiology))"
            }
            "Ayesha Siddiqui" -> {
                textViewDocType?.text = "Obstetrician & Gynecologist"
                textViewDocDegree?.text = "MBBS, DGO"
            }
            "Dominic Fernandes" -> {
                textViewDocType.text = "Functional Medicine"
                textViewDocDegree.text = "MBBS"
            }
            "Priya Thomas" -> {
                textViewDocType.text = "Ophthalmologist"
                textViewDocDegree.text = "MBBS, DRCOphth (UK)"
            }
            "Rohan Kapoor" -> {
                textViewDocType?.text = "Diabetes, Obesity and Sports Medicine"
                textViewDocDegree?.text = ""
            }
            "Gaurav Yadav" -> {
                textViewDocType?.text = "Orthopaedic Surgeon"
                textViewDocDegree?.text = "MBBS, D’Ortho, DNB Ortho"
            }
            "Dr. Lorna Marbaniang" -> {
                textViewDocType?.text = doctor.specialization
                textViewDocDegree.text = "MS, FRCS MS, FRCS Ophthalmologist, Aesthetic Physician"
            }
            "Kiran Mohan" -> {
                textViewDocType.text = "Paediatrician"
                textViewDocDegree.text = "MBBS DCH MD MRCPCH (London)"
            }
            "Anjali Menon" -> {
                textViewDocType?.text = "OBG Physiotherapist"
                textViewDocDegree?.text = "BPT, MPT (OBG), MIAP"
            }
            "Deepak Narayan Tiwari" -> {
                textViewDocType.text = "Alternative Medicines"
                textViewDocDegree.text = ""
            }
            "Pathology" -> {
                textViewDocType?.text = "Pathologist"
                textViewDocDegree?.text = ""
            }
            "at Glow Skin Centre" -> {
                textViewDocType?.text = "Dermatologist | Cosmetologist | Sexologist"
                textViewDocDegree?.text = ""
            }
            "Debashis Roy" -> {
                textViewDocType?.text = "Internal Medicine"
                textViewDocDegree?.text = "MBBS, MD, FRCP Edin"
            }
            "Neha Arora" -> {
                textViewDocType?.text = "Wellness & Lifestyle Consultant"
                textViewDocDegree?.text = "B.D.S, B.C.S.T, Msc(Yoga), O.F.I Member"
            }
            "Akash Goyal" -> {
                textViewDocType?.text = "Paediatrician"
                textViewDocDegree?.text = "MBBS, DCH, MRCPCH, PGDPN"
            }
            "Sourav Ghosh" -> {
                textViewDocType?.text = "Internal Medicine"
                textViewDocDegree?.text = " MBBS, MD, MRCP, SCE (Endo. & Diab.)"
            }
            "Thomas George" -> {
                textViewDocType?.text = "Paediatrician"
                textViewDocDegree?.text = "MBBS, MRCPCH, DCH (UK)"
            }
            "Mohammed Asif Rizvi" -> {
                textViewDocType?.text = "General Physician &  Sexologist"
                textViewDocDegree?.text = ""
            }
            "Farhan Qureshi" -> {
                textViewDocType?.text = "Internal Medicine"
                textViewDocDegree?.text = "MBBS, FCCCM, MRCP, PGP"
            }
            "Dr. Vinay Mishra" -> {
                textViewDocType?.text = doctor.specialization
                textViewDocDegree.text =
                    "(BAMS, MD) Panchakarma expert, Senior Ayurveda Consultant in AYURVED HOSPITAL"
            }
            "Nitin Pawar" -> {
                textViewDocType.text = "Paediatrician"
                textViewDocDegree.text = "MBBS, DCH, FIAMS"
            }
            "Dr. Nisha Mirza" -> {
                textViewDocType.text = "Consultant Cosmetologist"
                textViewDocDegree?.text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
            }
            "Swati R Pawar" -> {
                textViewDocType?.text = "Infertility Specialist"
                textViewDocDegree?.text = "MBBS, DGO, FAGE"
            }
            "Irfan Sheikh" -> {
                textViewDocType.text = "Psychiatrist"
                textViewDocDegree.text = "D.N.B. (Psych.), D.P.M., MNAMS"
            }
            "Dr. Nikhil Verma" -> {
                textViewDocType?.text = doctor.specialization
                textViewDocDegree.text = "MEM , FAEM"
            }
            "Dr. Amol S Jadhav" -> {
                textViewDocType?.text = doctor.specialization
                textViewDocDegree.text = "DEM , MRCEM"
            }
            "Dr. Tenzing R Dorje" -> {
                textViewDocType?.text = doctor.specialization
                textViewDocDegree.text =
                    "BDS, Fellowship in Aesthetic Medicine, Consultant Aesthetic Physician"
            }
            else -> {
                if ("defaultApp" == "vitaCare") {
                    textViewDocType?.text = ""
                    textViewDocDegree?.text = ""
                } else {
                    // This is the path taken for a doctor name that matches none of the fixed
                    // keys.
                    textViewDocType?.text = doctor.specialization
                    textViewDocDegree?.text =
                        AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
                }
            }
        }

        // Sets a white background behind the doctor image whatever the branch above set.
        imageViewDocPic?.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
    }

    /**
     * Receives a one-based month from the picker callback and refetches clinics only when the
     * shown date changes or the last load left no pages.
     */
    private fun setHeaderDateAndCallApi(
        mDayOfMonth: Int,
        mMonthOfYear: Int,
        mYear: Int
    ) {
        val mselectedDate =
            AppAndroidUtils.getDateWithDashSeparator(mDayOfMonth, mMonthOfYear, mYear)

        // The field is updated before the check below, so it holds the last pick even when no
        // request follows.
        this@DoctorWithClinicListActivity.selectedDate = mselectedDate

        val mselectedDateToDisplay =
            AppAndroidUtils.getDateMMMddYYYYformat(mselectedDate)
        // Compares the display strings, so picking the date already shown does not refetch
        // clinics, unless the no-internet layout shows that the last load did not fill the pager.
        if (textViewAppointmentDate?.text?.trim() != mselectedDateToDisplay.trim() ||
            layoutNoInternet?.visibility == View.VISIBLE) {

            textViewAppointmentDate?.text = mselectedDateToDisplay
            // A null doctor id is sent as an empty string.
            callGetClinicList(doctor.doctor_id.orEmpty(), mselectedDate)
        }
    }

    private fun callGetClinicList(doctorId: String, selectedDate: String) {
        // Offline uses the same layout as an empty result with different text, so layoutNoInternet
        // is visible and the next pick of the same date retries.
        if (!NetworkUtilities.isInternet(this)) {
            textViewNoData?.text = getString(R.string.no_internet_connection)
            layoutNoInternet?.visibility = View.VISIBLE
            viewPager?.visibility = View.GONE
            return
        }
        showLoader()
        // The request runs on the io scheduler and the result is handled on the main thread. Both
        // callbacks dismiss the loader first, so it never stays up after a reply.
        disposableGetClinicList = RetrofitApiClient.createService(ApiInterface::class.java)
            .callGetClinicList(doctorId, AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                dismissLoader()
                if (response.isSuccessful) {
                    // Keeps the latest successful list, replacing the one from the intent.
                    clinicList = response.body() as ArrayList<GetClinicListResponse>
                    setClinicResponseToView(response.body())
                } else if (response.code() == 401) {
                    // A 401 goes to handleAuthorizationFailed; any other failed status is parsed
                    // into a message for a dialog.
                    handleAuthorizationFailed()
                } else {
                    val apiError = ErrorUtils.parseError(response)
                    showAPIErrorDialog(apiError.message)
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Shows the no-data layout for a null or empty list, and otherwise shows the pager and
     * rebuilds its pages.
     */
    private fun setClinicResponseToView(body: List<GetClinicListResponse>?) {
        if (body == null || body.isEmpty()) {
            textViewNoData?.text = getString(R.string.no_data_available)
            layoutNoInternet?.visibility = View.VISIBLE
            viewPager?.visibility = View.GONE
        } else {
            layoutNoInternet?.visibility = View.GONE
            viewPager?.visibility = View.VISIBLE
            updateClinicList(body)
        }

        // onPageSelected records the chosen clinic name and index in the companion state, which
        // updateClinicList reads when it rebuilds the pages. The name is looked up in the list
        // passed to this particular call, so the listener of the previous call is removed first.
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        // The listener is registered even for an empty list, but then the pager has no pages to
        // select.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixel: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Looks up the name in this call's list, which is the same list the pages were
                // built from, so the index matches.
                currentClinic = body?.get(position)?.name
                DoctorWithClinicListActivity.position = position
            }
        }.also { pageChangeListener = it })
    }

    /**
     * Chooses the page to show by clinic name first, then by index. If no clinic is remembered,
     * the item at the stored index supplies the name. Any item with the remembered name then moves
     * the index to its own position. For example, if the user had picked clinic B at index 1 and
     * the new list is C, A, B, the index becomes 2. If the name is missing from the new list, the
     * old index is kept.
     */
    private fun updateClinicList(list: List<GetClinicListResponse>?) {
        if (list.isNullOrEmpty()) return
        val fragmentsList = ArrayList<Fragment>()
        var index = 0
        for (item in list) {
            if (DoctorWithClinicListActivity.position == index) {
                if (currentClinic.isNullOrEmpty()) {
                    currentClinic = item.name
                }
            }
            // With duplicate names, the last matching item sets the index.
            if (!(TextUtils.isEmpty(currentClinic)) && currentClinic == item.name) {
                DoctorWithClinicListActivity.position = index
            }
            val fragment = DoctorWithClinicsFragment()
            val bundle = Bundle()
            bundle.putParcelable("clinic", item)
            bundle.putParcelable("child_doctor", doctor)
            bundle.putParcelable("selected_child", children)
            // Each fragment gets the formatted display text of the date, not the dash-separated
            // form used for the request.
            bundle.putString("selected_date", textViewAppointmentDate.text.toString())
            // A null other_doctors list is passed as an empty list.
            bundle.putParcelableArrayList("MODEL_LIST", item.other_doctors ?: arrayListOf())
            fragment.arguments = bundle
            fragmentsList.add(fragment)
            index++
        }
        // A new adapter is built on every reload, so the old pages are replaced as a whole rather
        // than updated.
        val adapter = DoctorPagerAdapter(supportFragmentManager, fragmentsList)
        viewPager?.adapter = adapter
        viewPager?.setPageTransformer(true, ZoomOutPageTransformer())
        // setupWithViewPager links the indicator to the new adapter. The indicator is hidden when
        // there is only one page, since there is nothing to switch between.
        tabIndicator?.setupWithViewPager(viewPager)
        // Set after the adapter, because the pager needs its pages before it can move to the
        // chosen index.
        viewPager?.currentItem = DoctorWithClinicListActivity.position
        if (fragmentsList.size == 1) {
            tabIndicator?.visibility = View.GONE
        } else {
            tabIndicator?.visibility = View.VISIBLE
        }

    }

    override fun onStop() {
        super.onStop()
        // A request still running when the screen is hidden is kept and fills the pages; the
        // loader is dismissed here and again by its callback.
        dismissLoader()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here drops a response that would arrive after the screen is destroyed, so its
        // callback never touches the views.
        disposableGetClinicList?.dispose()
        // Resets the shared selection so the next opening starts at the first page. An empty
        // string counts as unset in the isNullOrEmpty check in updateClinicList.
        position = 0
        currentClinic = ""
    }

    /**
     * Called from outside through SimpleCallbackListener to switch the screen to another doctor.
     */
    override fun setData(data: ChildDoctor) {
        updateDoctor(data)
    }

    private fun updateDoctor(doctorObj: ChildDoctor) {
        // The field changes before the request, so later date picks and the profile click use the
        // new doctor even when no relaunch follows.
        doctor = doctorObj
        getOtherDoctorDetails(doctorObj)
    }

    /**
     * Fetches today's clinics for the new doctor, ignoring any date picked on this screen. An
     * empty list shows a dialog and leaves the current pages in place. Otherwise the screen
     * finishes and relaunches with the fetched list and the current companion position.
     */
    private fun getOtherDoctorDetails(doctorObj: ChildDoctor) {
        // Offline here shows a dialog instead of the in-layout no-internet view used by
        // callGetClinicList.
        if (AppAndroidUtils.isNetWorkAvailableNoMsg()) {
            showLoader()
            //current date
            val c = Calendar.getInstance()
            val mDay = c.get(Calendar.DAY_OF_MONTH)
            val mMonth = c.get(Calendar.MONTH) + 1
            val mYear = c.get(Calendar.YEAR)
            // Builds today's date the same way as setUpDataWithView, with the month raised by one.
            val selectedDate = AppAndroidUtils.getDateWithDashSeparator(mDay, mMonth, mYear)
            disposableGetClinicList = RetrofitApiClient.createService(ApiInterface::class.java)
                .callGetClinicList(
                    doctorObj.doctor_id.orEmpty(),
                    AppAndroidUtils.getUTCDateFromyyyyMMdd(selectedDate)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    dismissLoader()
                    if (response.isSuccessful) {

                        if (response.body() != null && response.body()!!.isEmpty()) {
                            showAPIErrorDialog(getString(R.string.no_data_available))
                        } else {
                            // Finishes this instance and starts a new one with the new doctor, the
                            // same child and the fetched list.
                            finish()
                            startActivity(
                                getIntent(
                                    this,
                                    doctorObj,
                                    children,
                                    position,
                                    response.body() as ArrayList<GetClinicListResponse>
                                )
                            )
                        }
                    } else if (response.code() == 401) {
                        handleAuthorizationFailed()
                    } else {
                        val apiError = ErrorUtils.parseError(response)
                        showAPIErrorDialog(apiError.message)
                    }
                }, {
                    dismissLoader()
                    // A failed request here shows showErrorDialog, while a failed date fetch shows
                    // showServerError.
                    showErrorDialog()
                })
        } else {
            showNoInternetDialog()
        }
    }
}
