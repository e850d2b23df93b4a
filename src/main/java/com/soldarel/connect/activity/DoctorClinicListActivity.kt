/*
 * Shows one doctor's card and the list of that doctor's clinics, taken from intent extras that
 * getIntent packs. onCreate sets the layout and toolbar, then setUpDataWithView reads the extras,
 * stores the selected child, asks for camera and audio permissions, toggles client-specific views,
 * and fills the card and the list. Tapping a clinic row goes to onListItemClick, which checks
 * camera, modify-audio and record-audio permissions in that order and requests the first one
 * missing. Only when all three are held does it open DoctorWithClinicListActivity with the tapped
 * index. Permission results are forwarded to EasyPermissions, which calls back into
 * onPermissionsDenied.
 */
package com.soldarel.connect.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.DoctorClinicListAdapter
import com.soldarel.connect.adapters.OnItemClickListener
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppPermissionUtils
import com.soldarel.connect.util.SharedPreferenceManager

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class DoctorClinicListActivity : BaseActivity(), OnItemClickListener,
    EasyPermissions.PermissionCallbacks {
    /**
     * Index of the most recently tapped clinic row, set by onListItemClick before the permission
     * checks and read by openClinicDetails; it starts at 0 until a row is tapped.
     */
    private var mPosition: Int = 0
    /**
     * Holds an empty ChildDoctor until setUpDataWithView replaces it from the intent, so
     * updateDoctorCard and the click handlers never see null.
     */
    private var doctor: ChildDoctor = ChildDoctor()
    /**
     * Holds an empty Children until setUpDataWithView reads it from the intent; its name and id
     * are stored in SharedPreferenceManager and passed on to the clinic details screen.
     */
    private var children: Children = Children()
    /**
     * Nullable because getParcelableArrayListExtra returns null when the extra is absent;
     * updateClinicList substitutes an empty list, but openClinicDetails passes the value on
     * exactly as it is.
     */
    private var clinicList: ArrayList<GetClinicListResponse>? = ArrayList()

    // check permissions
    private fun checkUserPermission() {
        // Asks the platform directly for all three permissions in a single dialog each time the
        // screen is set up, using request code 1. The result arrives in onRequestPermissionsResult
        // like the code-112 requests do. MODIFY_AUDIO_SETTINGS is a normal-protection permission,
        // so the user is only prompted for camera and microphone.
        try {
            var permissionArrayList: ArrayList<String> = arrayListOf()
            permissionArrayList.add(Manifest.permission.CAMERA)
            permissionArrayList.add(Manifest.permission.RECORD_AUDIO)
            permissionArrayList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS)
            ActivityCompat.requestPermissions(
                this,
                permissionArrayList.toTypedArray(),
                1
            )
        } catch (ex: Exception) {
            // Any exception from the request is caught here, so setUpDataWithView goes on to build
            // the views.
            ex.toString()
        }
    }

    /**
     * Extra keys shared by getIntent and setUpDataWithView; the clinic list key is a bare literal
     * that both sides must spell the same way.
     */
    companion object {
        const val ARG_DOCTOR = "ARG_DOCTOR"
        const val ARG_CHILD = "ARG_CHILD"

        /**
         * Builds the intent that opens this screen. Null arguments simply leave the matching extra
         * unreadable, and setUpDataWithView then falls back to empty objects or an empty adapter.
         * FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the task, the activities
         * above it are removed and it is recreated from the new intent.
         */
        fun getIntent(
            activity: Activity, doctor: ChildDoctor?,
            children: Children?, clinicList: ArrayList<GetClinicListResponse>?,
        ): Intent {
            var intent = Intent(activity, DoctorClinicListActivity::class.java)
            intent.putExtra(ARG_DOCTOR, doctor)
            intent.putExtra(ARG_CHILD, children)
            intent.putExtra("MODEL_LIST", clinicList)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    /**
     * setContentView must run before setUpDataWithView and setUpViewListener, because both look up
     * views with findViewById; the toolbar title comes from a string resource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clinic_list)
        val mTitle: String = getString(R.string.select_clinic)
        setUpActivityToolBar(mTitle)
        setUpDataWithView()
        setUpViewListener()
    }

    fun setUpDataWithView() {
        startFwdAnimation(this)
        // A missing extra gives an empty ChildDoctor rather than null, so the card code can read
        // its fields directly.
        doctor = if (intent != null)
            intent.getParcelableExtra<ChildDoctor>(ARG_DOCTOR) ?: ChildDoctor()
        else ChildDoctor()

        children = if (intent != null)
            intent.getParcelableExtra<Children>(ARG_CHILD) ?: Children()
        else Children()
        // Uses the same literal key as getIntent; a missing extra leaves clinicList null.
        clinicList = intent.getParcelableArrayListExtra("MODEL_LIST")
        // Remembers which child is selected; a null name or id is stored as an empty string.
        SharedPreferenceManager.setSelectedChildName(children.name ?: "", children.id ?: "")
        // Runs on every creation, so the permission dialog can reappear each time the screen opens
        // without the permissions granted.
        checkUserPermission()
        // The clinic info views are visible only for one client build and hidden for every other
        // build value.
        if(BuildConfig.CLIENT == "twacha"){
            findViewById<TextView>(R.id.tvClinicInfo).visibility = View.VISIBLE

        }else{
            findViewById<TextView>(R.id.tvClinicInfo).visibility = View.GONE

        }
        if(BuildConfig.CLIENT == "twacha"){
            findViewById<TextView>(R.id.tvClinicInfoHeadlines).visibility = View.VISIBLE

        }else{
            findViewById<TextView>(R.id.tvClinicInfoHeadlines).visibility = View.GONE

        }
        // The clinic note is shown for two client builds and hidden for all others; the two
        // branches are identical apart from the build they match.
        if(BuildConfig.CLIENT == "arogyamTherapy"){
            findViewById<TextView>(R.id.textViewClinicNote).visibility = View.VISIBLE
        }else if(BuildConfig.CLIENT == "boneCareCentre"){
            findViewById<TextView>(R.id.textViewClinicNote).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.textViewClinicNote).visibility = View.GONE
        }
        // The card is filled before the list; both read the fields that were just taken from the
        // intent.
        updateDoctorCard()
        updateClinicList()
    }

    /**
     * Sets the doctor's name, applies per-client style tweaks, then fills the type and degree
     * lines, and finally loads the photo.
     */
    private fun updateDoctorCard() {
        findViewById<TextView>(R.id.textViewDoctorName).text =
            (AppAndroidUtils.getDoctorNameWithDr(doctor.doctor_name, doctor.specialization))
        // Two client builds enlarge the name to 17sp; other builds keep the size defined in the
        // layout.
        if(BuildConfig.CLIENT == "elmwoodClinic"){
            findViewById<TextView>(R.id.textViewDoctorName).setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
        }
        if(BuildConfig.CLIENT == "dentalHubb"){
            findViewById<TextView>(R.id.textViewDoctorName).setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
        }
        // One client build hides the label view completely.
        if(BuildConfig.CLIENT == "healthAvenue"){
            findViewById<TextView>(R.id.textViewLabel).visibility = View.GONE
        }

        // Fixed specialization and degree text for known doctors; others use the profile data
        when(doctor.doctor_name) {
            "Ian Pelham" -> {
                // The when matches doctor_name by exact, case-sensitive string equality. Any
                // difference in spelling, spacing or a "Dr." prefix falls through to the else
                // branch, which uses the profile data instead.
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Paediatrician and Neonatologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DNB, Fellowship in Neonatology"
            }

            "Felix Granger" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, FCCCM, MRCP, PGP"
            }

            "Julia Pelham" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Obestetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DGO, DNB"
            }
            "Bruno Carver" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, MRCPCH, DCH (UK)"
            }

            "Hugo Calder" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Orthopaedic Surgeon"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, D’Ortho, DNB Ortho"
            }

            "Victor Paul Orland" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS, MD, DNB Mumbai"
            }

            "Emma Victor Orland" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Obstetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS, DGO Mumbai"
            }

            "Nathan Corbett" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS, DCH, FIAMS"
            }

            "Olivia T Corbett" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Infertility Specialist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DGO, FAGE"
            }

            "Helen Ashby" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Obstetrician & Gynecologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DGO"
            }

            "Isaac Walter Calder" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Cardiologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    " MBBS, M.D (Medicine) & D.M (Cardiology))"
            }

            "Leon Hartley" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DCH, MRCPCH, PGDPN"
            }

            "Peter Vance" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Rheumatologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DGO"
            }
            "Quentin Hale" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Diabetologist"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS, DFM, PGDD, FID, FCMD"
            }
            "Rupert L M" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Orthopaedic Surgeon | Knee Specialist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DNB"
            }
            "Fiona Marsh"->{
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    ""
            }

            "Colin Dravet" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Pulmonologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, DNB, DTCD, MNAMS, FCCP"
            }

            "Oscar Wendt" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Diabetes, Obesity and Sports Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
               ""
            }

            "Nolan James Ridley" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Alternative Medicines"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    ""
            }
            "at Twacha Clinic" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Dermatologist | Cosmetologist | Sexologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    ""
            }

            "Paula Crane" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Wellness & Lifestyle Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "B.D.S, B.C.S.T, Msc(Yoga), O.F.I Member"
            }

            "Dietitian" -> {
                // This branch and the two clinic-name branches near the end clear only the type
                // line. The degree view is left as this method never sets it.
                findViewById<TextView>(R.id.textViewDocType).text =
                    ""
            }

            "Dr. Simon Bauer" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Consultant Sports Medicine"
                // Here the type is fixed text, but the degree still comes from the profile's
                // education_ary. The same mix is used for the other consultant entry further down.
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(
                        doctor.education_ary
                    )
            }

            "Brian Holt" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Orthipaedic and Spine Surgeon"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, MS, DNB, MNAMS, FISS Korea"
            }

            "T Marlow" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "BHMS, MSc (Psy)"
            }

            "Dr. Xavier R Quill" -> {
                // Here the type comes from the profile's specialization while the degree is fixed
                // text. Several other "Dr."-prefixed entries below follow the same pattern.
                findViewById<TextView>(R.id.textViewDocType).text =
                    doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "BDS, Fellowship in Aesthetic Medicine, Consultant Aesthetic Physician"
            }

            "Uma Keller" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    ""
            }

            "Vera Lindqvist" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "BHMS, MSc (Psy)"
            }

            "Walter Benning" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "General Physician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, Diploma in Diabetes Mellitus"
            }
            "Dr. Yannick B Stroud" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "DEM , MRCEM"
            }
            "Dr. Gavin Roth" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MEM , FAEM"
            }

            "Zachary Poole" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, MD, FRCP Edin"
            }

            "Kevin Moss" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Internal Medicine"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, MD, MRCP, SCE (Endo. & Diab.)"
            }

            "Alice Drummond" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "OBG Physiotherapist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "BPT, MPT (OBG), MIAP"
            }

            "Dr. Mira Tolland" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MS, FRCS MS, FRCS Ophthalmologist, Aesthetic Physician"
            }

            "Derek Owen Fairfax" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "General Physician"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "MBBS, FRSH, CCEBDM, CCGDM, ACMDC"
            }

            "Edgar Sutton" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Psychiatrist"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "D.N.B. (Psych.), D.P.M., MNAMS"
            }

            "Laura Finch" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Paediatrician"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS DCH MD MRCPCH (London)"
            }
            "Pathology" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Pathologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    ""
            }

            "Dr. Tara Bauer" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Consultant Cosmetologist"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(
                        doctor.education_ary
                    )
            }

            "Martin Le Brun" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Functional Medicine"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS"
            }

            "C Whitmore" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Senior Consultant"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    "BHMS, MSc (Psy), MSc (C&P)"
            }

            "Jasper Neil Rowe" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "General Physician &  Sexologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    ""
            }

            "Karen Whitby" -> {
                findViewById<TextView>(R.id.textViewDocType)?.text =
                    "Psychologist"
                findViewById<TextView>(R.id.textViewDocDegree)?.text =
                    ""
            }

            "Clara Bruno" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    "Ophthalmologist"
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "MBBS, DRCOphth (UK)"
            }
            "Dr. Gordon Pryce" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    "(BAMS, MD) Panchakarma expert, Senior Ayurveda Consultant in AYURVED HOSPITAL"
            }


            "Diabetes Clinic" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    ""
            }
            "Arthritis Clinic" -> {
                findViewById<TextView>(R.id.textViewDocType).text =
                    ""
            }
            else -> {
                // Default for every unlisted name: the type is the profile specialization and the
                // degree is built from education_ary by AppAndroidUtils.
                findViewById<TextView>(R.id.textViewDocType).text =
                    doctor.specialization
                findViewById<TextView>(R.id.textViewDocDegree).text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(
                        doctor.education_ary
                    )
            }
        }


        var imageUrl = doctor.doctor_profile_img
        // The gender check ignores case, so "Male" and "MALE" both pass true; any other value
        // passes false.
        loadDoctorImageGenderWise(imageUrl, findViewById(R.id.imageViewDocPic),
            doctor.doctor_gender.equals("male", true)
        )
        // Puts a white background behind the photo view.
        findViewById<ImageView>(R.id.imageViewDocPic).setBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.white
            )
        )
    }

    private fun updateClinicList() {
        // A null list becomes an empty adapter. Passing this activity as the listener routes row
        // taps to onListItemClick.
        findViewById<RecyclerView>(R.id.recyclerViewClinicList)?.adapter =
            DoctorClinicListAdapter(clinicList ?: arrayListOf(), this)
    }

    private fun setUpViewListener() {
        // Tapping the doctor card hides the keyboard and opens the profile, passing a new empty
        // Children rather than the selected child.
        findViewById<View>(R.id.doctorLayout)?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            startActivity(DoctorProfileActivity.getIntent(this, doctor, Children()))
        }
    }

    /**
     * Records the row index first, then requests at most one missing permission per tap, in the
     * order camera, modify audio, record audio. For example, with camera granted and microphone
     * denied, the modify-audio check passes and the record-audio request is shown, so details do
     * not open on that tap.
     */
    override fun onListItemClick(item: GetClinicListResponse, position: Int) {
        mPosition = position
        if (!AppPermissionUtils.hasCameraPermission(this)) {
            requestCameraPermission()
        } else if (!AppPermissionUtils.hasModifyAudioPermission(this)) {
            requestModifyAudioPermission()
        } else if (!AppPermissionUtils.hasRecordAudioPermission(this)) {
            requestAudioPermission()
        } else {
            openClinicDetails()
        }
    }

    /**
     * Passes the tapped index together with the whole list, so the next screen can find the chosen
     * clinic by position in the same list.
     */
    private fun openClinicDetails() {
        startActivity(
            DoctorWithClinicListActivity.getIntent(
                this,
                doctor,
                children,
                mPosition,
                clinicList
            )
        )
    }

    /**
     * Each of the three request helpers goes through EasyPermissions with request code 112 and a
     * rationale string. The spread operator turns the permission array into the vararg parameter.
     */
    private fun requestCameraPermission() {
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.call_camera_permission),
            112,
            *AppPermissionUtils.getCameraPermissions()
        )
    }

    /**
     * Uses the same audio rationale text as requestAudioPermission; only the permission set
     * differs.
     */
    private fun requestModifyAudioPermission() {
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.call_audio_permission),
            112,
            *AppPermissionUtils.getModifyAudioPermissions()
        )
    }

    private fun requestAudioPermission() {
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.call_audio_permission),
            112,
            *AppPermissionUtils.getRecordAudioPermissions()
        )
    }

    /**
     * The superclass handling runs first. Then the result is handed to EasyPermissions, which
     * reports it through this activity's PermissionCallbacks methods; the code-1 request from
     * checkUserPermission arrives here too.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Nothing happens on a grant. Details open only through onListItemClick, so the row has to be
     * tapped again once all permissions are held.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    /**
     * If any denied permission was denied permanently, the app-settings dialog is shown so the
     * user can enable it there. Otherwise nothing happens, and the next row tap asks again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }
}
