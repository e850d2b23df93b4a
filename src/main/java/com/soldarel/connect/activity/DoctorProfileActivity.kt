/*
 * Shows a doctor's profile for one child, using the doctor and child objects passed in the
 * launching Intent to fill the header and to decide whether an un-assign button appears. Loading
 * is chained: on creation a trending-handouts request runs, and its result handler then starts a
 * doctor-details request that fills the bio, the LinkedIn icon, the specialization and the
 * education text. Every request subscribes on an IO thread and delivers on the main thread,
 * showing and dismissing the shared loader, and a 401 reply goes to handleAuthorizationFailed. A
 * successful un-assign reopens the main screen as a fresh task, and onDestroy disposes the pending
 * requests.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.DoctorTrendingAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.doctor.DoctorDetails
import com.soldarel.connect.model.handouts.HandoutData
import com.soldarel.connect.model.handouts.HandoutsResponse
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.extension.openLinkInBrowser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_doctor_profile.*

class DoctorProfileActivity : BaseActivity(), OnListItemClickListener<HandoutData> {
    // Holds the un-assign request so onDestroy can dispose it.
    private var disposableAPI: Disposable? = null
    private var disposableTrendingHandout: Disposable? = null
    // Becomes true once the doctor's id matches one of the child's assigned doctors. It is set
    // only in setUpDataWithView and never reset.
    private var isAssignDoctor: Boolean = false
    // Replaced from the Intent in setUpDataWithView. The default instance means later code never
    // has to null-check the object itself, only its fields.
    private var doctor: ChildDoctor = ChildDoctor()
    private var children: Children = Children()


    companion object {
        const val ARG_DOCTOR: String = "ARG_DOCTOR"
        const val ARG_CHILD: String = "ARG_CHILD"
        // Both objects go in as extras under the two keys above, and setUpDataWithView reads them
        // back under the same keys, so sender and reader must keep matching.
        fun getIntent(activity: Activity, doctor: ChildDoctor, children: Children): Intent {
            val intent = Intent(activity, DoctorProfileActivity::class.java)
            intent.putExtra(ARG_DOCTOR, doctor)
            intent.putExtra(ARG_CHILD, children)
            return intent
        }
    }


    // setContentView has to run before setUpDataWithView, because that method reaches the layout's
    // views through the synthetic properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_profile)
        val title = getString(R.string.about_doctor)
        setUpActivityToolBar(title)
        setUpDataWithView()
    }

    private fun setUpDataWithView() {
        // A missing extra falls back to an empty instance, so the screen still opens. Its missing
        // ids are then sent as "" in the requests below.
        doctor = intent?.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor()
        children = intent?.getParcelableExtra(ARG_CHILD) ?: Children()
        // Scans every assigned doctor, and a repeated match just sets the flag again.
        children.assigned_child_doctors.forEach {
            if (doctor.doctor_id == it.doctor_id) {
                isAssignDoctor = true
            }

        }
        // The gender check ignores case, so "Male" and "MALE" both count as male, and any other
        // value picks the non-male image.
        loadDoctorImageGenderWise(
            doctor.doctor_profile_img,
            imageViewProfilePic,
            doctor.doctor_gender.equals("male", true)

        )

        // The helper combines the name with the specialization for the header line.
        textViewDoctorName?.text = AppAndroidUtils.getDoctorNameWithDr(
            doctor.doctor_name,
            doctor.specialization
        )
        // The listener is attached whatever the visibility, but a GONE button cannot be tapped, so
        // the call is only reachable when the checks below show it.
        buttonUnAssignDoctor?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            callUnAssignDoctorAPI()
        }
        // The un-assign button is only offered in the soldarelConnect variant
        if (BuildConfig.FLAVOR == "soldarelConnect") {
            // The button shows only when all three checks hold. For example, with the matching
            // flavor and an assigned doctor but a child id of "", it stays GONE.
            if (isAssignDoctor) {
                if (!children.id.isNullOrEmpty()) {
                    buttonUnAssignDoctor?.visibility = View.VISIBLE
                } else {
                    buttonUnAssignDoctor?.visibility = View.GONE

                }
            } else {
                buttonUnAssignDoctor?.visibility = View.GONE

            }
        } else {
            buttonUnAssignDoctor?.visibility = View.GONE
        }
        // Without network nothing is fetched. Because the doctor-info request is started only from
        // the handouts handler, setUpDoctorInfo then never runs and the specialization and
        // education text are never set.
        if (AppAndroidUtils.isNetWorkAvailable()) {
            fetchDoctorTrendingHandouts()
        }

    }

    // Called only from setUpTrendingHandoutWithList. A 401 goes to the auth handler, other error
    // codes toast the parsed message, and a transport error shows the server error. In none of
    // these cases does setUpDoctorInfo run.
    private fun fetchDoctorInfo() {
        showLoader()
        val apiInterface = RetrofitApiClient.createService(ApiInterface::class.java)
        // This reuses the handouts disposable field, so onDestroy disposes whichever of the two
        // requests was started last.
        disposableTrendingHandout = apiInterface.getDoctorInfo(
            doctor.doctor_id ?: ""
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                dismissLoader()
                if (it.isSuccessful) {
                    setUpDoctorInfo(it.body())
                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(it)
                    showToast(error.message)
                }
            }, {
                dismissLoader()
                showServerError()
            })


    }

    // The body can be null even on success. A null body or an empty LinkedIn value hides the icon,
    // and a null or empty bio hides both the heading and the bio text.
    private fun setUpDoctorInfo(body: DoctorDetails?) {
        if (body?.linkedin.isNullOrEmpty()) {
            imageViewLinkedInIcon?.visibility = View.GONE
        } else {
            imageViewLinkedInIcon?.visibility = View.VISIBLE

        }
        // Only visibility changes for this flavor. The when block below still writes text into the
        // hidden specialization view.
        if (BuildConfig.FLAVOR == "dentalHubb") {
            textViewSpecialization.visibility = View.GONE
            textViewDocDegree.visibility = View.GONE
        }
        if (body?.bio_data.isNullOrEmpty()) {
            textViewAboutDoctor?.visibility = View.GONE
            textViewDoctorInfo?.visibility = View.GONE
        } else {
            textViewAboutDoctor?.visibility = View.VISIBLE
            textViewDoctorInfo?.visibility = View.VISIBLE
            textViewDoctorInfo?.text = body?.bio_data

        }
        // Matches doctor_name exactly and case-sensitively against a fixed set of display names.
        // Each match overrides the specialization and education text, and some also retitle the
        // toolbar and the about heading. A name that differs by even a trailing space falls
        // through to else.
        when (doctor.doctor_name) {
            "Diabetes Clinic" -> {
                // Branches like this one set only the specialization, so the education view keeps
                // whatever text the layout gave it.
                textViewSpecialization.text = ""

            }
            "Alan Brook" -> {
                textViewSpecialization?.text = "Psychologist"
                textViewEducation?.text = ""
                toolbarTitle?.text = "Psychologist Profile"
                textViewAboutDoctor?.text = "About Psychologist"

            }
            "Ben Carter" -> {
                textViewSpecialization?.text = "Orthipaedic and Spine Surgeon"
                textViewEducation?.text = "MBBS, MS, DNB, MNAMS, FISS Korea"

            }
            "C Dalton" -> {
                textViewSpecialization?.text = "Consultant"
                textViewEducation?.text = "BHMS, MSc (Psy)"

            }
            "David Ellis" -> {
                textViewSpecialization?.text = "Pulmonologist"
                textViewEducation?.text = "MBBS, DNB, DTCD, MNAMS, FCCP"

            }

            "Emma Faye Grant" -> {
                textViewSpecialization.text = "Obstetrician & Gynecologist"
                textViewEducation.text = "MBBS, DGO Mumbai"

            }
            "Fiona Hale" -> {
                textViewSpecialization?.text = "Psychologist"
                textViewEducation?.text = ""
                toolbarTitle?.text = "Psychologist Profile"
                textViewAboutDoctor?.text = "About Psychologist"

            }
            "George Irwin" -> {
                textViewSpecialization?.text = "Internal Medicine"
                textViewEducation?.text = "MBBS, FCCCM, MRCP, PGP"


            }
            "Dr. Henry Jones" -> {
                // A few branches keep the doctor's own specialization and override only the
                // education line.
                textViewSpecialization?.text = doctor.specialization
                textViewEducation?.text = "MEM , FAEM"
            }
            "Dietitian" -> {
                textViewSpecialization.text = ""

            }
            "Ivy Keller" -> {
                textViewSpecialization?.text = "Obstetrician & Gynecologist"
                textViewEducation?.text = "MBBS, DGO"
            }
            "Jack Lawson" -> {
                textViewSpecialization?.text = "Paediatrician and Neonatologist"
                textViewEducation?.text = "MBBS, DNB, Fellowship in Neonatology"
            }
            "Kevin Moore" -> {
                textViewSpecialization?.text = "Internal Medicine"
                textViewEducation?.text = "MBBS, MD, MRCP, SCE (Endo. & Diab.)"
            }
            "Liam Nolan" -> {
                textViewSpecialization.text = "Paediatrician"
                textViewEducation.text = "MBBS DCH MD MRCPCH (London)"
            }
            "Dr. Mia Owens" -> {
                textViewSpecialization?.text = doctor.specialization
                textViewEducation?.text = "MS, FRCS MS, FRCS Ophthalmologist, Aesthetic Physician"
            }
            "Nina Parker" -> {
                textViewSpecialization?.text = "Obestetrician & Gynecologist"
                textViewEducation?.text = "MBBS, DGO, DNB"
            }
            "Oscar Quinn Reed" -> {
                textViewSpecialization.text = "Alternative Medicines"
                textViewEducation.text = ""

            }
            "at Twacha Clinic" -> {
                textViewSpecialization?.text = "Dermatologist | Cosmetologist | Sexologist"
                textViewEducation?.text = ""
            }
            "Paula S" -> {

                textViewSpecialization?.text = "Psychologist"
                textViewEducation?.text = ""
                toolbarTitle?.text = "Psychologist Profile"
                textViewAboutDoctor?.text = "About Psychologist"


            }

            "Integrated Wellness" -> {
                textViewSpecialization.text = "Beauty and Wellness"
                textViewEducation.text = ""


            }
            "Quentin Ross" -> {
                textViewSpecialization?.text = "Diabetes, Obesity and Sports Medicine"
                textViewEducation?.text = ""

            }
            "Ryan Stone" -> {
                textViewSpecialization?.text = "Physiotherapist"

            }
            "Sara Turner" -> {
                textViewSpecialization?.text = "Wellness & Lifestyle Consultant"
                textViewEducation?.text = "B.D.S, B.C.S.T, Msc(Yoga), O.F.I Member"

            }
            "Tom Victor Walsh" -> {
                textViewSpecialization.text = "Paediatrician"
                textViewEducation.text = "MBBS, MD, DNB Mumbai"

            }
            "Uma Young" -> {
                textViewSpecialization.text = "Diabetologist"
                textViewEducation.text = "MBBS, DFM, PGDD, FID, FCMD"

            }
            "Victor R B" -> {
                textViewSpecialization?.text = "Orthopaedic Surgeon | Knee Specialist"
                textViewEducation?.text = "MBBS, DNB"

            }
            "jivi" -> {
                textViewSpecialization?.text = ""
                textViewEducation?.text = ""

            }
            "Dr. Walter Adams" -> {
                textViewSpecialization?.text = "Consultant Sports Medicine"
                // The education list is joined into one comma-separated string, the same way the
                // else branch builds it.
                textViewEducation?.text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
            }

            "Yusuf Clarke" -> {
                textViewSpecialization?.text = ""
                // The embedded line breaks split this education text over four lines in the view.
                textViewEducation?.text = "MBBS, DNB (Family Medicine),\n" +
                        "MNAMS, PGCC (Adol. Health),\n" +
                        "FCGP (Silver Medalist),\n" +
                        "MRCGP (INT) Consultant Family Physician"


            }
            "Zara Dean" -> {
                textViewSpecialization?.text = "Psychologist"
                textViewEducation?.text = ""
                toolbarTitle?.text = "Psychologist Profile"
                textViewAboutDoctor?.text = "About Psychologist"

            }
            "Amy Evans" -> {
                textViewSpecialization?.text = "Consultant"
                textViewEducation?.text = "BHMS, MSc (Psy)"

            }
            "Brian Foster" -> {
                textViewSpecialization?.text = "General Physician"
                textViewEducation?.text = "MBBS, Diploma in Diabetes Mellitus"
            }
            "Dr. Carl M Gibson" -> {
                textViewSpecialization?.text = doctor.specialization
                textViewEducation?.text =
                    "BDS, Fellowship in Aesthetic Medicine, Consultant Aesthetic Physician"
            }
            "Dr. Derek R Harper" -> {
                textViewSpecialization?.text = doctor.specialization
                textViewEducation?.text = "DEM , MRCEM"
            }
            "Eric Hughes" -> {
                textViewSpecialization?.text = "Internal Medicine"
                textViewEducation?.text = "MBBS, MD, FRCP Edin"

            }
            "Freya Irving" -> {
                textViewSpecialization?.text = "OBG Physiotherapist"
                textViewEducation?.text = "BPT, MPT (OBG), MIAP"

            }

            "Gavin Jensen" -> {
                textViewSpecialization?.text = "Paediatrician"
                textViewEducation?.text = "MBBS, MRCPCH, DCH (UK)"

            }

            "Harold Ian Kemp" -> {
                textViewSpecialization?.text = "General Physician"
                textViewEducation?.text = "MBBS, FRSH, CCEBDM, CCGDM, ACMDC"

            }
            "Isaac Lowe" -> {
                textViewSpecialization?.text = "Psychiatrist"
                textViewEducation?.text = "D.N.B. (Psych.), D.P.M., MNAMS"


            }
            "Dr. Jason Miles" -> {
                textViewSpecialization?.text = ""
                textViewEducation?.text =
                    "MBBS , MD ( NIMHANS ) , Psychiatrist,\n" +
                            "Sexologist & De - Addiction Specialist"
            }
            "Julia Norris" -> {
                textViewSpecialization?.text = "Psychologist"
                textViewEducation?.text = ""
            }
            "Dr. Keith Olsen" -> {
                textViewSpecialization?.text = doctor.specialization
                textViewEducation?.text =
                    "(BAMS, MD) Panchakarma expert, Senior Ayurveda Consultant in AYURVED HOSPITAL"


            }
            "Leo Price" -> {
                textViewSpecialization?.text = "Orthopaedic Surgeon"
                textViewEducation?.text= "MBBS, D’Ortho, DNB Ortho"
            }
            "Arthritis Clinic" -> {
                textViewSpecialization.text = ""

            }
            "Mark Neil Quincy" -> {
                textViewSpecialization?.text = "General Physician &  Sexologist"
                textViewEducation?.text = ""
            }
            "Paula Rhodes" -> {

                textViewSpecialization?.text = "Psychologist"
                textViewEducation?.text = ""
                toolbarTitle?.text = "Psychologist Profile"
                textViewAboutDoctor?.text = "About Psychologist"

            }
            "Nathan Sharp" -> {
                textViewSpecialization?.text = "Paediatrician"
                textViewEducation?.text = "MBBS, DCH, MRCPCH, PGDPN"

            }
            "Owen De Silva" -> {
                textViewSpecialization.text= "Functional Medicine"
                textViewEducation.text= "MBBS"


            }
            "Peter Lee Tate" -> {
                textViewSpecialization?.text = "Cardiologist"
                textViewEducation?.text = " MBBS, M.D (Medicine) & D.M (Cardiology))"
            }
            "Rachel Underwood" -> {
                textViewSpecialization?.text = "Psychologist"
                textViewEducation?.text = ""
                toolbarTitle?.text = "Psychologist Profile"
                textViewAboutDoctor?.text = "About Psychologist"

            }
            "Simon Vaughn" -> {

                textViewSpecialization?.text = "Paediatrician"
                textViewEducation?.text = "MBBS, DCH, FIAMS"
            }
            "Trevor Wade" -> {
                textViewSpecialization?.text = "Rheumatologist"
                textViewEducation?.text = "MBBS, DGO"


            }
            "Pathology" -> {
                textViewSpecialization?.text = "Pathologist"
                textViewEducation?.text = ""

            }
            "Dr. Xena Blake" -> {
                textViewSpecialization?.text = "Consultant Cosmetologist"
                textViewEducation?.text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)

            }
            "Ursula K Vaughn" -> {
                textViewSpecialization?.text = "Infertility Specialist"
                textViewEducation?.text = "MBBS, DGO, FAGE"
            }
            "Vera Wilson" -> {
                textViewSpecialization.text = "Ophthalmologist"
                textViewEducation.text = "MBBS, DRCOphth (UK)"


            }
            "W Yates" -> {
                textViewSpecialization?.text = "Senior Consultant"
                textViewEducation?.text = "BHMS, MSc (Psy), MSc (C&P)"

            }
            else -> {
                // For any unlisted name, both fields come from the doctor object: the
                // specialization as is, and the education list joined with commas.
                textViewSpecialization?.text = doctor.specialization
                textViewEducation?.text =
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary)
            }
        }


        // The listener is attached even when the icon is hidden. It reads body?.linkedin only when
        // tapped and passes it on unchanged, even if null.
        imageViewLinkedInIcon?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            openLinkInBrowser(body?.linkedin)

        }

    }


    // Started from setUpDataWithView, and only when the network check there passes.
    private fun fetchDoctorTrendingHandouts() {
        showLoader()
        val apiInterface = RetrofitApiClient.createService(ApiInterface::class.java)
        // The loader shown here is dismissed when the response or the error arrives. The
        // doctor-info request that follows shows it again.
        disposableTrendingHandout = apiInterface.getDoctorTrendingHandouts(
            doctor.doctor_id ?: ""
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                dismissLoader()
                if (it.isSuccessful) {
                    // The doctor-info request is started from setUpTrendingHandoutWithList, after a
                    // response is delivered. A non-success handouts response shows no handouts and
                    // still fetches the doctor info.
                    setUpTrendingHandoutWithList(it.body())
                } else if (it.code() == 401) {
                    // On a 401 neither the handout list nor the doctor info is set up.
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(it)
                    showToast(error.message)
                    setUpTrendingHandoutWithList(null)
                }
            }, {
                // A transport error also leaves the doctor-info request unstarted.
                dismissLoader()
                showServerError()
            })


    }

    // A null body, a null result or an empty list hides both the list and its divider view.
    // Otherwise the adapter is attached, with this activity as the click listener, so item taps
    // come back to onListItemClick.
    private fun setUpTrendingHandoutWithList(body: HandoutsResponse?) {
        if (body?.result.isNullOrEmpty()) {
            viewList?.visibility = View.GONE
            recyclerViewDoctorTrending?.visibility = View.GONE
        } else {
            recyclerViewDoctorTrending.adapter =
                DoctorTrendingAdapter(
                    body?.result ?: ArrayList(),
                    this
                )

            // In these two flavors the adapter is still attached, but the list and divider are
            // hidden.
            if (BuildConfig.FLAVOR == "drDemoOrtho") {
                recyclerViewDoctorTrending.visibility = View.GONE
                viewList.visibility = View.GONE

            } else if (BuildConfig.FLAVOR == "vishudhKaya") {
                recyclerViewDoctorTrending.visibility = View.GONE
                viewList.visibility = View.GONE
            } else {
                viewList?.visibility = View.VISIBLE
                recyclerViewDoctorTrending?.visibility = View.VISIBLE
            }
        }
        // The network is checked again because this runs after a full round trip and the
        // connection may have dropped meanwhile.
        if (AppAndroidUtils.isNetWorkAvailable()) {
            fetchDoctorInfo()
        }
    }

    // A null file URL becomes "" and is opened in CustomViewActivity under the handout-detail
    // title.
    override fun onListItemClick(item: HandoutData) {
        val url = item.file ?: ""
        val title = getString(R.string.hint_handout_detail)
        startActivity(CustomViewActivity.getIntent(this, url, title))
    }

    // Reached only through the button, which is visible only when children.id is non-empty, so on
    // that path the child-id fallback to "" is not sent. The doctor id can still fall back to "".
    private fun callUnAssignDoctorAPI() {
        showLoader()
        val apiInterface = RetrofitApiClient.createService(ApiInterface::class.java)
        disposableAPI = apiInterface.callDeleteUnAssignDoctor(
            children.id ?: "",
            doctor.doctor_id ?: ""
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                // On success the server's message is toasted and the dashboard is scheduled to
                // open.
                if (it.isSuccessful) {
                    showToast(it.body()?.message)
                    openDashboardActivity()

                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(it)
                    showToast(error.message)
                }
                // Here the loader is dismissed after the response is handled, not before as in the
                // two fetches.
                dismissLoader()
            }, {
                dismissLoader()
                showServerError()
            })

    }


    // Handler() binds to the calling thread's looper, which is the main thread here because it is
    // called from the main-thread callback. After 800 ms, CLEAR_TASK together with NEW_TASK starts
    // MainActivity as the root of a new task. That finishes this screen and everything beneath it,
    // so back cannot return here.
    private fun openDashboardActivity() {
        Handler().postDelayed(
            {
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                startFwdAnimation(this)

            }, 800
        )
    }

    // Goes through onBackPressed so the back animation also runs. The view parameter is not used.
    fun onCancelButtonClick(view: View) {
        onBackPressed()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops any response still in flight, so its callbacks never touch the views of
        // a destroyed screen. Requests still running when the screen only stops are kept, because
        // loading starts only in onCreate.
        disposableAPI?.dispose()
        disposableTrendingHandout?.dispose()
        // A disposed request never reaches its own dismissLoader call, so the loader is dismissed
        // here as well.
        dismissLoader()
    }

    // The back transition animation runs after super has finished the activity.
    override fun onBackPressed() {
        super.onBackPressed()
        startBackAnimation(this)
    }

}
