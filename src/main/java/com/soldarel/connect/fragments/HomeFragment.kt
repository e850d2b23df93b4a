/*
 * Runs the home dashboard shown inside MainActivity. It inflates one layout, then relabels,
 * recolors and hides its tiles according to the build flavor, and routes each tile tap to a
 * destination chosen per flavor. Data arrives through RxJava requests that run on the io scheduler
 * and are observed on the main thread. The children response leads to the clinic doctor list,
 * which leads to trending and then general handouts. Separately, the notification list feeds
 * today's appointments, and onResume loads feature flags that gate the cashback and credit point
 * tiles. The child, doctor and handout lists are shared with their adapters and refilled as each
 * response lands, and every request and the status timer are stopped in onDestroyView.
 */
package com.soldarel.connect.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.activity.AddDoctorActivity
import com.soldarel.connect.activity.AddPatientActivity
import com.soldarel.connect.activity.AppointmentTimeSlotActivity
import com.soldarel.connect.activity.CustomMessageActivity
import com.soldarel.connect.activity.CustomViewActivity
import com.soldarel.connect.activity.DepartmentsActivity
import com.soldarel.connect.activity.DoctorProfileActivity
import com.soldarel.connect.activity.DoctorWithChildListActivity
import com.soldarel.connect.activity.InvoicePrescriptionActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MedicalHistoryActivity
import com.soldarel.connect.activity.PatientDetailsActivity
import com.soldarel.connect.activity.PayNowActivity
import com.soldarel.connect.activity.SelectChildAddDoctorActivity
import com.soldarel.connect.activity.ServicesActivity
import com.soldarel.connect.adapters.DashboardAppointmentAdapter
import com.soldarel.connect.adapters.DashboardChildListAdapter
import com.soldarel.connect.adapters.DashboardDoctorListAdapter
import com.soldarel.connect.adapters.DashboardStatusListAdapter
import com.soldarel.connect.adapters.HomeHandoutAdapter
import com.soldarel.connect.adapters.OnDoctorCardClickListener
import com.soldarel.connect.adapters.OnHandoutClickListener
import com.soldarel.connect.base.App
import com.soldarel.connect.base.BaseFragment
import com.soldarel.connect.chat.utils.chat.ChatInitHelper
import com.soldarel.connect.dialog.DialogAesthetics
import com.soldarel.connect.dialog.DialogCosmeticGynecology
import com.soldarel.connect.dialog.DialogMaternity
import com.soldarel.connect.interfaces.OnChildListItemClickListener
import com.soldarel.connect.interfaces.OnDashboardNotificationItemClickListener
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.dashboard.ClinicDoctor
import com.soldarel.connect.model.dashboard.ClinicDoctorResponse
import com.soldarel.connect.model.dashboard.GetChildrenDetailsResponse
import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard
import com.soldarel.connect.model.dashboardNotifications.AppointmentTimeslot
import com.soldarel.connect.model.feature.FeatureData
import com.soldarel.connect.model.handouts.HandoutData
import com.soldarel.connect.model.partners.CashbackData
import com.soldarel.connect.model.partners.PointsData
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppDateTimeUtils
import com.soldarel.connect.util.DotPagerIndicatorDecoration
import com.soldarel.connect.util.LinePagerIndicatorDecoration
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.Preferences
import com.soldarel.connect.util.SharedPreferenceManager
import com.soldarel.connect.util.extension.AppDetailsExtension
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import pub.devrel.easypermissions.EasyPermissions
import kotlin.math.roundToInt

/**
 * Serves as the click listener for its own adapters. The child, doctor, handout and appointment
 * cards are all built with this instance, so their taps come back into the overrides below.
 */
class HomeFragment : BaseFragment(), OnChildListItemClickListener, OnDoctorCardClickListener, OnHandoutClickListener,
    OnDashboardNotificationItemClickListener {

    /**
     * Set in onViewCreated before the data chain starts, because setChildrenAndDoctorData reads it
     * to drop the first child for the three pet flavors.
     */
    private var isPetApp = false
    /**
     * Kept as a field so the repeating task in setUpFreeFlowText can read the current item count
     * on every tick. It is replaced on each doctor-list response.
     */
    var statusAdapter: DashboardStatusListAdapter? = null

    /**
     * Every disposable below is disposed in onDestroyView, so responses still in flight when the
     * view goes are dropped and their callbacks never touch it.
     */
    private var disposableGetChildList: Disposable? = null
    private var disposableGetDoctorList: Disposable? = null
    private var disposableHandoutList: Disposable? = null
    private var disposableTrendingHandoutList: Disposable? = null
    private var disposableUserCashback: Disposable? = null
    private var disposableUserPoints: Disposable? = null
    private var disposableFeature: Disposable? = null
    private var disposableGetNotificationList: Disposable? = null
    private var disposableCancelAppointment: Disposable? = null
    private var disposableQMS: Disposable? = null
    /**
     * At most one timer is live at a time. setUpFreeFlowText cancels the previous one before it
     * schedules a new one, and onDestroyView cancels the last one.
     */
    private var statusTimer: Timer? = null
    private var appointmentAdapter: DashboardAppointmentAdapter? = null
    private var dashboardHandoutListAdapter: HomeHandoutAdapter? = null
    private var dashboardChildListAdapter: DashboardChildListAdapter? = null
    private var dashboardDoctorListAdapter: DashboardDoctorListAdapter? = null

    /**
     * Set by a cast in onCreate, so this fragment works only when hosted by MainActivity; any
     * other host makes the cast throw. Most navigation goes through helper methods on this
     * activity.
     */
    private var mActivity: MainActivity? = null
    /**
     * Read once from shared preferences in onCreate. Its resource_id drives the children request,
     * and its id drives the cashback and points requests. User info saved later is not seen until
     * the fragment is created again.
     */
    private var userData = Data()
    /**
     * Both request codes make onActivityResult reload the whole dashboard. The payment screen
     * opened from an appointment card reuses reqCodeAddPatient, so a successful payment also
     * reloads it.
     */
    private val reqCodeAddPatient: Int = 100
    private val reqCodeUpdateScreen: Int = 101
    /**
     * Holds every child from the last children response and is refilled before the pet flavors
     * remove the first entry. getDocMedxDoctorsList reads assigned doctors from this list, not
     * from childrenList.
     */
    private val patientList = mutableListOf<Children>()

    /**
     * Only RESULT_OK triggers a reload. A cancelled add-patient, patient-edit or payment screen
     * leaves the dashboard as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == reqCodeAddPatient && resultCode == Activity.RESULT_OK) {
            setUpDataWithView()
        }
        if (requestCode == reqCodeUpdateScreen && resultCode == Activity.RESULT_OK) {
            setUpDataWithView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as MainActivity
        userData = SharedPreferenceManager.getUserInfo(mActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Computed before setUpDataWithView, because the children response handler started from
        // there depends on this flag.
        isPetApp =
            BuildConfig.FLAVOR == "geethaAnimalCareHospital" || BuildConfig.FLAVOR == "petExpertz" || BuildConfig.FLAVOR == "petswoof"

        // setUpDataWithView starts the network chain, while setUpViewListener only attaches click
        // handlers. Taps that need a doctor therefore do nothing until the doctor response has
        // filled doctorList.
        setUpDataWithView()
        setUpViewListener()
    }

    /*********Content Switcher Views***********/
    private fun setUpViewListener() {
        // This flavor repurposes the lab-test tile, so its icon is swapped here. Its labels are
        // set separately in setUpDataWithView.
        if (BuildConfig.FLAVOR == "marhamHerbal") {
            requireView().findViewById<ImageView?>(R.id.ivOrderLab)
                ?.setImageResource(R.drawable.ic_counselling_icon)
        }
        /*********SwipeRefreshLayout***********/
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            // A refresh reloads only the notifications and the patient chain, not the feature
            // list. The spinner is cleared when the notification response or its failure arrives.
            // When offline it is cleared at once, because no call is made.
            if (AppAndroidUtils.isNetWorkAvailable()) {
                callNotificationListApi(SharedPreferenceManager.getUserId(mActivity))
                fetchPatientList()
            } else {
                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
        }

        /*********OrderMedicine***********/
        requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.apply {
            // The flavor switch opens a fixed page in the in-app viewer, an external browser
            // intent, the services screen or MainActivity's web view helper. The fallback opens
            // the patient list in order-medicine mode for the first doctor and ignores the tap
            // while doctorList is empty.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                when (BuildConfig.FLAVOR) {
                    "rxHpathy" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://www.medicine-store-a.example/", getString(R.string.order_medicines)))
                    }
                    "twacha" -> {
                        startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://dermatology-clinic.example/get-meds")))
                    }
                    "sdHomeopathyClinic" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://docs.google.com/forms/d/e/1FAIpQLScHLql1g-qBW865rqiLI5kvHY7HWCjAmhATSzxfJMoRQ7h6ug/viewform", getString(R.string.order_medicines)))
                    }
                    "drOrthoClinicA" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://g.co/kgs/yucp8U", "Location"))
                    }
                    "drHomoeoClinicB" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://youtube.com/@exampleclinicvideos", "Testimonial Video"))
                    }
                    "marhamHerbal" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://supplements-store.example/products/", "Supplements Store"))
                    }
                    "harmonyHomoeopathy" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://homeo-store.example/", getString(R.string.order_medicines)))
                    }
                    "askDrClinicI" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://ayurveda-store.example/", getString(R.string.order_medicines)))
                    }
                    "matritvaClinic" -> {
                        startActivity(ServicesActivity.getIntent(activity))
                    }
                    "cLags" -> {
                        (mActivity)?.openWebViewActivity("https://www.gyn-clinic.example/physiotherapy.html", "Physiotherapy")
                    }
                    "aasthaDental" -> {
                        (mActivity)?.openWebViewActivity("https://fee-list.example", getString(R.string.fee_list))
                    }
                    "cure4pain" -> {
                        (mActivity)?.openWebViewActivity("https://supplements.pain-clinic.example", getString(R.string.order_medicines))
                    }
                    else -> {
                        if (doctorList.isNotEmpty()) {
                            (mActivity)?.openPatientListActivity("ORDER_MEDICINE", doctorList.get(0))
                        }
                    }
                }
            }
        }

        /*********OrderLabTest***********/
        requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.apply {
            // The branches follow the same pattern as the medicine tile. The fallback opens the
            // patient list in lab-test mode for the first doctor, again only once a doctor has
            // loaded.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                when (BuildConfig.FLAVOR) {
                    "drOrthoClinicA" -> {
                        // Most flavors end childrenList with the placeholder child. When the
                        // response held no children, index 0 is that placeholder rather than a
                        // real child, but the list still counts as non-empty.
                        if (doctorList.isNotEmpty() && childrenList.isNotEmpty()) {
                            val intent = activity?.let { DoctorProfileActivity.getIntent(it, doctorList[0], childrenList[0]) }
                            startActivity(intent)
                        }
                    }
                    "rxHpathy" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://docs.google.com/forms/d/e/1FAIpQLScZ9Da-NEVAQXvpTSe47RtPWF22kZKtE7RIDQ6lzd-3xKSNGA/viewform", "History Taking Form"))
                    }
                    "twacha" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://www.lab-tests.example", "Order Lab Test"))
                    }
                    "aarambh" -> {
                        startActivity(CustomViewActivity.getIntent(activity, "https://docs.google.com/forms/d/e/1FAIpQLScoraC90f3MFkA36stBvRUSHdu-dsH9ZQj1NRUX_w9NbXj-rg/viewform", "Speech And Hearing Development"))
                    }
                    "marhamHerbal" -> {
                        showToastLong("Please call on +919000000002 for counselling")
                    }
                    "matritvaClinic" -> {
                        startActivity(Intent(activity, CustomMessageActivity::class.java))
                    }
                    "cLags" -> {
                        if (doctorList.isNotEmpty()) {
                            (mActivity)?.openPatientListActivity("ORDER_MEDICINE", doctorList[0])
                        }
                    }
                    "aasthaDental" -> {
                        (mActivity)?.openWebViewActivity("https://surveyheart.com/form/66878280a1adcf778ce79765", getString(R.string.warranty_claim))
                    }
                    else -> {
                        if (doctorList.isNotEmpty()) {
                            (mActivity)?.openPatientListActivity("ORDER_LAB_TEST", doctorList.get(0))
                        }
                    }
                }
            }
        }

        /*********ViewPrescription***********/
        requireView().findViewById<CardView?>(R.id.cardViewViewPrescription)?.apply {
            // Only one flavor sends this tile to a web page. Every other flavor opens the
            // prescription list with both arguments set to "home".
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                if (BuildConfig.FLAVOR == "cLags") {
                    (mActivity)?.openWebViewActivity("https://www.fertility-centre.example/infertility-treatment", "Reproductive Medicine")
                } else {
                    (mActivity)?.openViewPrescriptionsActivity("home", "home")
                }

            }
        }

        /*********RecordVital***********/
        requireView().findViewById<CardView?>(R.id.cardViewRecordVital)?.apply {
            // Depending on the flavor, this tile opens a web page, a dialog on the child fragment
            // manager or a map intent. By default it opens the patient list in vitals mode.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                if (BuildConfig.FLAVOR == "aarambh") {
                    (mActivity)?.openWebViewActivity("https://hearing-screener.beyondhearing.org/dhhZQM/age-range", "About You")
                } else if (BuildConfig.FLAVOR == "cLags") {
                    DialogAesthetics.newInstance().show(childFragmentManager, "Aesthetics")
                } else if (BuildConfig.FLAVOR == "aasthaDental") {
                    // A geo URI with a query lets whichever app handles ACTION_VIEW for geo links
                    // search for the place.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Example+Clinic,+Example+City")))
                } else {
                    (mActivity)?.openPatientListActivity("VITALS")
                }
            }
        }

        /*********RecordLabTest***********/
        requireView().findViewById<CardView?>(R.id.cardViewRecordLabTest)?.apply {
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                if (BuildConfig.FLAVOR == "metabolicDice") {
                    startActivity(ServicesActivity.getIntent(activity))
                } else if (BuildConfig.FLAVOR == "cLags") {
                    (mActivity)?.openWebViewActivity("https://fertility-centre.example/", "Partner Hospital")
                } else if (BuildConfig.FLAVOR == "aasthaDental") {
                    // ACTION_DIAL only fills in the dialer. The app needs no call permission, and
                    // the user still starts the call.
                    val dialIntent = Intent(Intent.ACTION_DIAL)
                    dialIntent.data = Uri.parse("tel:9000000003")
                    startActivity(dialIntent)
                } else {
                    (mActivity)?.openPatientListActivity("LAB_TEST")
                }
            }
        }

        /*********SearchDoctor***********/
        requireView().findViewById<TextView?>(R.id.cardViewSearchDoctor)?.apply {
            // One flavor turns search into the add-doctor flow, another only shows a toast, and
            // the rest open doctor search in SEARCH_DOCTOR mode.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                when (BuildConfig.FLAVOR) {
                    "soldarelConnect" -> {
                        openAddDoctorActivity()
                    }
                    "marhamHerbal" -> {
                        showToastLong("Please call on +919000000002 for diet plan")
                    }
                    else -> {
                        (mActivity)?.openSearchDoctorActivity("SEARCH_DOCTOR")
                    }
                }
            }
        }

        /*********UploadRecord***********/
        requireView().findViewById<CardView?>(R.id.cardViewRecords)?.apply {
            // The same add-doctor shortcut as the search tile applies to one flavor. Another
            // flavor opens the lab-test patient list for the first doctor, and the default opens
            // the patient list in upload-record mode.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                if (BuildConfig.FLAVOR == "soldarelConnect") {
                    openAddDoctorActivity()
                } else if (BuildConfig.FLAVOR == "cLags") {
                    if (doctorList.isNotEmpty()) {
                        (mActivity)?.openPatientListActivity("ORDER_LAB_TEST", doctorList[0])
                    }
                } else if (BuildConfig.FLAVOR == "aasthaDental") {
                    (mActivity)?.openWebViewActivity("https://surveyheart.com/form/6687845bf665b477296ae976", getString(R.string.complain_tab))
                } else {
                    (mActivity)?.openPatientListActivity("UPLOAD_RECORD")
                }
            }
        }

        /*********PayBill***********/
        requireView().findViewById<CardView?>(R.id.cardViewPayBill)?.apply {
            // For one flavor this tile becomes a dialog. Every other flavor opens the bill payment
            // screen, and the tile is visible only after updateFeatures shows it.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                if (BuildConfig.FLAVOR == "cLags") {
                    showCosmeticGynecologyDialog()
                } else {
                    (mActivity)?.openPayBillsActivity()
                }
            }
        }

        /*********Cashback***********/
        requireView().findViewById<CardView?>(R.id.cardViewCashback)?.apply {
            // Outside the flavor that opens a web page here, the tile opens the patient list in
            // cashback mode for the first doctor. A tap is ignored until a doctor is loaded.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                if (BuildConfig.FLAVOR == "cLags") {
                    (mActivity)?.openWebViewActivity("https://www.gyn-clinic.example/laparoscopy.html", "Laparoscopy")
                } else if (doctorList.isNotEmpty()) {
                    (mActivity)?.openPatientListActivity("patient_cashback", doctorList[0])
                }

            }
        }

        /*********CreditPoint***********/
        requireView().findViewById<CardView?>(R.id.cardViewCashbackPoint)?.apply {
            // Works like the cashback tile. It opens the patient list in credit-points mode for
            // the first doctor, except for the flavor that shows the maternity dialog.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                if (BuildConfig.FLAVOR == "cLags") {
                    showMaternityDialog()
                } else if (doctorList.isNotEmpty()) {
                    (mActivity)?.openPatientListActivity("credit_points", doctorList[0])
                }

            }
        }

        /*********Show All***********/
        requireView().findViewById<TextView?>(R.id.textViewShowAll)?.apply {
            // Opens the discover screen on its handouts section, where the full list lives; this
            // dashboard shows at most three handouts.
            setOnClickListener {
                AppAndroidUtils.hideKeyboard(activity)
                (mActivity)?.openDiscoverActivity("handouts")
            }
        }

        /*********Share***********/
        requireView().findViewById<CardView?>(R.id.cardViewShare)?.apply {
            // One flavor turns the share card into a review page. All others hide the keyboard and
            // share the app through the utility.
            setOnClickListener {
                if (BuildConfig.FLAVOR == "aasthaDental") {
                    (mActivity)?.openWebViewActivity("https://g.page/r/CbhI1Wl4DXWbEBE/review", getString(R.string.hint_write_review))
                } else {
                    AppAndroidUtils.hideKeyboard(activity)
                    AppAndroidUtils.shareApp(activity)
                }
            }
        }
    }

    /**
     * Shown on the child fragment manager, so the dialog belongs to this fragment. The tag lets
     * the manager find it again.
     */
    private fun showMaternityDialog() {
        DialogMaternity.newInstance().show(childFragmentManager, "Maternity")
    }

    /**
     * Opened from the pay-bill tile for the one flavor that repurposes it.
     */
    private fun showCosmeticGynecologyDialog() {
        DialogCosmeticGynecology.newInstance().show(childFragmentManager, "CosmeticGynecology")
    }

    /**
     * Offers only the real children, leaving out entries whose aadhaar_no is "Empty", which is the
     * marker also used for the placeholder card. When exactly one child is left, the add-doctor
     * screen opens for its id, or for an empty id if it has none. With zero or several children,
     * the child picker opens with the filtered list.
     */
    private fun openAddDoctorActivity() {
        val list = ArrayList<Children>()
        this.childrenList.forEach {
            if (it.aadhaar_no != "Empty") {
                list.add(it)
            }
        }
        if (list.size == 1) {
            startActivity(AddDoctorActivity.getIntent(mActivity, list[0].id ?: ""))
        } else {
            startActivity(SelectChildAddDoctorActivity.getIntent(mActivity, list))
        }
    }

    /**
     * Clears both shared lists so stale children and doctors are not kept while new responses are
     * pending. It then applies per-flavor labels, icons and colors, binds a fresh child adapter
     * and starts the notification and patient requests. It runs when the view is created and after
     * any successful add-patient, edit or payment result.
     */
    private fun setUpDataWithView() {
        this.childrenList.clear()
        this.doctorList.clear()

        when (BuildConfig.FLAVOR) {
            "soldarelConnect" -> {
                requireView().findViewById<TextView?>(R.id.tvUploadRecord)?.text = getString(R.string.add_doctor)
            }

            "geethaAnimalCareHospital", "petExpertz" -> {
                requireView().findViewById<TextView?>(R.id.textViewMyFamily)?.text = getString(R.string.my_pet)
            }

            "petswoof" -> {
                requireView().findViewById<TextView?>(R.id.textViewMyFamily)?.text = getString(R.string.my_pet)
                // This lookup uses a non-null type, unlike its neighbours, so the layout must
                // contain this id whenever this flavor runs.
                requireView().findViewById<TextView>(R.id.textViewYourDoctor).text = getString(R.string.branches)
                requireView().findViewById<TextView?>(R.id.textViewOrderMedicine)?.text = getString(R.string.order_nproducts)

            }

            "healthAvenue" -> {
                requireView().findViewById<CardView?>(R.id.cardViewViewPrescription)?.visibility = View.GONE
            }

            "happierVaginas" -> {
                setBackgroundColorForClinic(ContextCompat.getColor(requireContext(), R.color.very_light_green))
            }

            "marhamHerbal" -> {
                requireView().findViewById<TextView?>(R.id.textViewLabText)?.text = "Counselling"
                requireView().findViewById<TextView>(R.id.textViewOrderMedicine).text = "Supplements Store"
                setBackgroundColorForClinic(ContextCompat.getColor(requireContext(), R.color.darkkhaki_color))
            }

            "rxHpathy" -> {
                requireView().findViewById<TextView?>(R.id.textViewLabText)?.text = "History Taking Form"
            }

            "withLoveWeCare" -> {
                requireView().findViewById<TextView>(R.id.textViewYourDoctor).text = "Your Psychologists"
                requireView().findViewById<TextView>(R.id.textViewOurService).visibility = View.GONE
            }

            "dentalHubb" -> {
                requireView().findViewById<TextView?>(R.id.textViewYourDoctor)?.text = "Our Branches"
            }

            "carebuddy" -> {
                requireView().findViewById<TextView?>(R.id.textViewYourDoctor)?.text = ""
            }

            "eyetodayvision" -> {
                requireView().findViewById<TextView?>(R.id.textViewYourDoctor)?.text = ""
            }

            "drOrthoClinicA" -> {
                requireView().findViewById<TextView?>(R.id.textViewOrderMedicine)?.text = "Location"
                requireView().findViewById<TextView?>(R.id.textViewLabText)?.text = "Open My Brief Bio"
                requireView().findViewById<TextView>(R.id.cardViewSearchDoctor).visibility = View.GONE
            }

            "drHomoeoClinicB" -> {
                requireView().findViewById<TextView?>(R.id.textViewLabText)?.text = "Order\nMedicines\nLab Tests"
                requireView().findViewById<TextView?>(R.id.textViewOrderMedicine)?.text = "Patient Testimonial Videos"
            }

            "healthyMindsHealthyLives" -> {
                requireView().findViewById<TextView>(R.id.textViewLabText).text = "Order Psychometric Test"
            }

            "aarambh" -> {
                requireView().findViewById<TextView>(R.id.tvViewPrescription).text = "PRESCIPTION AND ACKNOWLEDGEMENT"
                requireView().findViewById<TextView>(R.id.textViewOrderMedicine).text = "ORDER PRODUCTS"
                requireView().findViewById<TextView>(R.id.tvRecordsAndVitals).text = "HEARING ADULTS TEST"
                requireView().findViewById<TextView>(R.id.textViewLabText).text = "CHILD MONITORING"
            }

            "metabolicDice" -> {
                requireView().findViewById<TextView>(R.id.textViewRecordTest).text = getString(R.string.packages)
                requireView().findViewById<TextView>(R.id.textViewCashback).text = "Credit Points"
            }

            "matritvaClinic" -> {
                requireView().findViewById<TextView>(R.id.textViewOrderMedicine).text = "Our Services"
            }

            "cLags" -> {
                requireView().findViewById<TextView?>(R.id.tvInviteFriend)?.text =
                    "The content of this app is for awareness of common public and should not be taken as reference for any MLC"
                // Casting the layout params to a non-null type makes this flavor require llInvite
                // to exist in the layout. The height below is in pixels.
                val param = requireView().findViewById<LinearLayout?>(R.id.llInvite)?.layoutParams as ViewGroup.LayoutParams
                param.height = 300
                // Assigning layoutParams again makes the view request a new layout, so the changed
                // height takes effect.
                requireView().findViewById<LinearLayout?>(R.id.llInvite)?.layoutParams = param
                requireView().findViewById<TextView?>(R.id.tvPayBills)?.text = "Cosmetic Gynecology"
                requireView().findViewById<TextView?>(R.id.tvCashback)?.text = "Laparoscopy"
                requireView().findViewById<TextView?>(R.id.tvCashbackPoint)?.text = "Maternity"
                requireView().findViewById<TextView?>(R.id.tvViewPrescription)?.text = "Reproductive \nMedicine"
                requireView().findViewById<TextView?>(R.id.tvRecordsAndVitals)?.text = "Aesthetics"
                requireView().findViewById<TextView?>(R.id.textViewRecordTest)?.text = "Partner Hospital"
                requireView().findViewById<TextView?>(R.id.textViewOrderMedicine)?.text = "Physiotherapy"
                requireView().findViewById<TextView?>(R.id.textViewLabText)?.text = "Order \nMedicines"
                requireView().findViewById<TextView?>(R.id.tvUploadRecord)?.text = "Order \nLab Tests"

                // This flavor turns the cashback, points and pay-bill tiles into plain links.
                // Their animated icons and amount text are hidden, and static images are shown in
                // their place.
                requireView().findViewById<TextView?>(R.id.tvLabelCreditPoint)?.visibility = View.GONE
                requireView().findViewById<LottieAnimationView?>(R.id.imageViewPayBill)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.textViewCashback)?.visibility = View.GONE
                requireView().findViewById<LottieAnimationView?>(R.id.imageViewCashback)?.visibility = View.GONE
                requireView().findViewById<ImageView?>(R.id.ivCashbacks)?.visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView?>(R.id.imageViewCreditPoints)?.visibility = View.GONE
                requireView().findViewById<ImageView?>(R.id.ivCreditPoints)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView?>(R.id.ivPayBills)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView?>(R.id.ivPayBills)?.setImageResource(R.drawable.ic_cosmetic_gynecology)
                requireView().findViewById<ImageView?>(R.id.ivCashbacks)?.setImageResource(R.drawable.ic_laparoscopy)
                requireView().findViewById<ImageView?>(R.id.ivCreditPoints)?.setImageResource(R.drawable.ic_maternity)
                requireView().findViewById<ImageView?>(R.id.ivViewPrescription)?.setImageResource(R.drawable.ic_reproduction_medicine)
                requireView().findViewById<ImageView?>(R.id.ivRecordVitals)?.setImageResource(R.drawable.ic_aesthetics)
                requireView().findViewById<ImageView?>(R.id.ivRecordTests)?.setImageResource(R.drawable.ic_medisyn)
                requireView().findViewById<ImageView?>(R.id.ivOrderMedicine)?.setImageResource(R.drawable.ic_physiotherapy)
                requireView().findViewById<ImageView?>(R.id.ivOrderLab)?.setImageResource(R.drawable.ic_medical)
                requireView().findViewById<ImageView?>(R.id.ivUploadRecord)?.setImageResource(R.drawable.ic_lab_test)
            }

            "aasthaDental" -> {
                requireView().findViewById<TextView>(R.id.textViewYourDoctor).text = getString(R.string.branches)
                requireView().findViewById<TextView>(R.id.textViewCashback).text = getString(R.string.cash_ncredits)
                requireView().findViewById<TextView>(R.id.tvRecordsAndVitals).text = getString(R.string.get_ndirections)
                requireView().findViewById<TextView>(R.id.textViewRecordTest).text = getString(R.string.call_us)
                requireView().findViewById<TextView>(R.id.textViewStayInformed).text = getString(R.string.benefits)
                requireView().findViewById<TextView>(R.id.textViewOrderMedicine).text = getString(R.string.fee_nlist)
                requireView().findViewById<TextView>(R.id.textViewLabText).text = getString(R.string.warranty_nclaim)
                requireView().findViewById<TextView>(R.id.tvUploadRecord).text = getString(R.string.complain_ntab)
                requireView().findViewById<TextView>(R.id.tvInviteFriend).text = getString(R.string.write_a_review)
                requireView().findViewById<TextView>(R.id.tvInviteFriend).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<ImageView?>(R.id.ivRecordVitals)?.setImageResource(R.drawable.ic_direction)
                requireView().findViewById<ImageView?>(R.id.ivRecordTests)?.setImageResource(R.drawable.ic_phone_outline)
                requireView().findViewById<ImageView?>(R.id.ivOrderMedicine)?.setImageResource(R.drawable.ic_upload_record)
                requireView().findViewById<ImageView?>(R.id.ivOrderLab)?.setImageResource(R.drawable.warranty)
                requireView().findViewById<ImageView?>(R.id.ivUploadRecord)?.setImageResource(R.drawable.ic_medical)
                requireView().findViewById<CardView>(R.id.cardViewPayBill).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewCashback).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewCashbackPoint).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewViewPrescription).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewRecordVital).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewRecordLabTest).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewMedicine).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewLabTest).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewRecords).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
                requireView().findViewById<CardView>(R.id.cardViewShare).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_green_cyan))
            }
            "theMedihelpHospital" -> {
                requireView().findViewById<TextView>(R.id.textViewRecordTest).text = getString(R.string.my_nreports)
            }
        }

        // The adapter holds the same childrenList object, so updateChildrenList only refills that
        // list and notifies the adapter instead of building a new one.
        dashboardChildListAdapter = DashboardChildListAdapter(this.childrenList, this)
        requireView().findViewById<RecyclerView?>(R.id.recyclerViewChildren)?.adapter = dashboardChildListAdapter

        //call Api
        callNotificationListApi(SharedPreferenceManager.getUserId(mActivity))
        fetchPatientList()
        // Called after both requests have been started. It only toggles visibility per flavor, so
        // it finishes before any response arrives.
        updateDashboard()
    }

    /**
     * Gives every service tile's inner layout the same background color. Two flavors use it with
     * their own color resources.
     */
    private fun setBackgroundColorForClinic(color: Int) {
        requireView().findViewById<LinearLayout>(R.id.llViewPrescription).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llViewRecordVital).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llViewRecordTest).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llViewOrderMedicine).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llViewOrderLabTest).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llUploadRecord).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llPayBill).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llCashback).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llCashbackPoint).setBackgroundColor(color)
        requireView().findViewById<LinearLayout>(R.id.llUploadRecord).setBackgroundColor(color)
    }

    /**
     * Keeps an entry only if its appointment id is positive, its title is exactly "Appointment
     * Created" and AppDateTimeUtils treats its start time as today. Repeats by resource_id are
     * then removed, keeping the first. For example, passing entries A and B with resource r1 and C
     * with r2 show two cards, A and C.
     */
    private fun updateUpcomingAppointmentList(activitiesDashboard: List<ActivitiesDashboard>?) {
        // only appointments created for today
        val list = ArrayList<ActivitiesDashboard>()
        list.clear()
        activitiesDashboard?.forEach {
            if (it.appointment?.id != null && it.appointment!!.id > 0 && !TextUtils.isEmpty(it.title) && it.title == "Appointment Created" && AppDateTimeUtils.isToday(it.appointment!!.start_time)) {
                list.add(it)
            }
        }
        if (list.isEmpty()) {
            hideUpcomingAppointmentSection()
        } else {
            // The duplicate removal affects only the cards. appointmentList below keeps every
            // filtered entry, repeats included.
            val uniqueList = list.distinctBy { it.resource_id }
            requireView().findViewById<RecyclerView?>(R.id.rvUpcomingAppointment)?.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // PagerSnapHelper throws IllegalStateException when the RecyclerView already has an
            // OnFlingListener. Clearing it first lets this code run again on a later response.
            requireView().findViewById<RecyclerView?>(R.id.rvUpcomingAppointment)?.onFlingListener = null
            PagerSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView?>(R.id.rvUpcomingAppointment))
            requireView().findViewById<RecyclerView?>(R.id.rvUpcomingAppointment)?.addItemDecoration(LinePagerIndicatorDecoration())
            appointmentAdapter = DashboardAppointmentAdapter(uniqueList as ArrayList<ActivitiesDashboard>, this)
            requireView().findViewById<RecyclerView?>(R.id.rvUpcomingAppointment)?.adapter = appointmentAdapter
            // The section is shown here only when at least one card exists; every empty path goes
            // through hideUpcomingAppointmentSection.
            requireView().findViewById<LinearLayout>(R.id.llAppointment).visibility = View.VISIBLE
            appointmentList = list
        }
    }

    /**
     * Fetches the dashboard activity list for the given user. A non-empty list goes to
     * updateUpcomingAppointmentList. An empty body, an error code other than 401 or a network
     * failure hides the appointment section. On each of those paths the refresh spinner is
     * cleared.
     */
    private fun callNotificationListApi(parentId: String?) {
        disposableGetNotificationList =
            RetrofitApiClient.createService(ApiInterface::class.java).callGetDashboardNotificationList(parentId, true, 1)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                    if (it.isSuccessful) {
                        if (it.body() != null && it.body()?.activities != null && it.body()?.activities?.size!! > 0) {
                            updateUpcomingAppointmentList(it.body()?.activities)
                        } else {
                            hideUpcomingAppointmentSection()
                        }
                        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    } else if (it.code() == 401) {
                        // The requests in this fragment send a 401 response to the shared
                        // handleAuthorizationFailed.
                        handleAuthorizationFailed()
                    } else {
                        hideUpcomingAppointmentSection()
                        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    }
                }, {
                    hideUpcomingAppointmentSection()
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    showServerError()
                })
    }

    private fun hideUpcomingAppointmentSection() {
        requireView().findViewById<LinearLayout>(R.id.llAppointment).visibility = View.GONE
    }

    /**
     * Called from onResume, so the feature flags are fetched again whenever the screen comes back
     * to the foreground. The response is stored in featureData and decides both the tile section
     * and whether MainActivity shows its QR scan option.
     */
    private fun getFeatureList() {
        disposableFeature = RetrofitApiClient.createService(ApiInterface::class.java).getFeaturesList(AppDetailsExtension.getAppId(requireContext()))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                if (it.isSuccessful) {
                    featureData = it.body()?.data
                    updateFeatures(featureData)
                    // Any value other than true, including a missing body, hides the QR option.
                    if (featureData?.eCommerce == true) (activity as MainActivity).showQRScanOption(View.VISIBLE)
                    else (activity as MainActivity).showQRScanOption(View.GONE)
                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                }
            }, {
                showServerError()
            })
    }

    /**
     * The services row with the pay-bill and cashback tiles is shown, and cashback is loaded, only
     * when eCommerce is exactly true. The points tile and its request also need is_point_enable to
     * be true. False, null flags or null data hide the whole row.
     */
    private fun updateFeatures(data: FeatureData?) {
        if (data?.eCommerce == true) {
            getUserCashback()
            requireView().findViewById<LinearLayout?>(R.id.llServicesZero)?.visibility = View.VISIBLE
            requireView().findViewById<CardView?>(R.id.cardViewPayBill)?.visibility = View.VISIBLE
            requireView().findViewById<CardView?>(R.id.cardViewCashback)?.visibility = View.VISIBLE
            if (data.is_point_enable == true) {
                requireView().findViewById<CardView?>(R.id.cardViewCashbackPoint)?.visibility = View.VISIBLE
                getUserCreditPoints()
            }
        } else {
            hidePayBills()
        }
    }

    private fun hidePayBills() {
        requireView().findViewById<LinearLayout?>(R.id.llServicesZero)?.visibility = View.GONE
    }

    /**
     * Hides whole tile rows or single tiles per flavor. Any flavor not listed here forces the
     * medicine and lab-test tiles visible. The listed flavors keep the layout's own visibility for
     * any tile they do not set.
     */
    private fun updateDashboard() {
        when (BuildConfig.FLAVOR) {
            "orthoClinicJ" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
            }

            "svasthya" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
            }

            "withLoveWeCare" -> {
                requireView().findViewById<LinearLayout?>(R.id.llServicesOne)?.visibility = View.GONE
                requireView().findViewById<LinearLayout?>(R.id.llServiceTwo)?.visibility = View.GONE
            }

            "drChildHealthClinicC" -> {
                requireView().findViewById<LinearLayout?>(R.id.llServicesOne)?.visibility = View.GONE
                requireView().findViewById<LinearLayout?>(R.id.llServiceTwo)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.textViewOurService)?.visibility = View.GONE
            }

            "kidsSOS360" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvUploadRecord)
                    .setTypeface(requireView().findViewById<TextView>(R.id.tvUploadRecord).typeface, Typeface.BOLD)
            }

            "theGPClinique" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
            }

            "neuroMindHealth" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
            }

            "dentalHubb" -> {
                requireView().findViewById<CardView?>(R.id.cardViewRecordVital)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewRecordLabTest)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
            }

            "hsn" -> {
                requireView().findViewById<CardView?>(R.id.cardViewRecordVital)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.tvUploadRecord)?.text = getString(R.string.upload_photos)
            }

            "jivi" -> {
                requireView().findViewById<LinearLayout?>(R.id.llServicesOne)?.visibility = View.GONE
                requireView().findViewById<LinearLayout?>(R.id.llServiceTwo)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.textViewOurService)?.visibility = View.GONE
            }

            "aarudraasHomoeopathy" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
            }

            "kneeClinicD" -> {
                requireView().findViewById<LinearLayout?>(R.id.llServiceTwo)?.visibility = View.GONE
            }

            "sdHomeopathyClinic" -> {
                requireView().findViewById<CardView?>(R.id.cardViewViewPrescription)?.visibility = View.GONE
            }

            "drClinicH" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
            }

            "mysteriousMinds" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.GONE
            }
            "healthyMindsHealthyLives" -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
            }
            "vipPhysioAndRehabHospital" -> {
                requireView().findViewById<TextView>(R.id.textViewYourDoctor).text = "Our Locations"
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.GONE
            }
            else -> {
                requireView().findViewById<CardView?>(R.id.cardViewMedicine)?.visibility = View.VISIBLE
                requireView().findViewById<CardView?>(R.id.cardViewLabTest)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Uses the network check that shows no message. When offline, the error layout with Retry
     * appears instead, and Retry calls this method again. A missing resource_id is sent as an
     * empty string.
     */
    private fun fetchPatientList() {
        if (AppAndroidUtils.isNetWorkAvailableNoMsg()) {
            callGetChildrenList(userData.resource_id ?: "")
            // These two flavors never show handouts, so the section is hidden as soon as the
            // request starts. hideErrorLayout follows the same rule.
            if (BuildConfig.FLAVOR == "jivi" || BuildConfig.FLAVOR == "drOrthoClinicK") {
                requireView().findViewById<LinearLayout?>(R.id.llHandoutTitle)?.visibility = View.GONE
                requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
            }
        } else {
            showErrorLayout(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Swaps the content area for a message. Retry is shown only when the message equals the
     * no-internet string. Any other message shows no Retry.
     */
    private fun showErrorLayout(message: String) {
        requireView().findViewById<View?>(R.id.layoutNoInternet)?.visibility = View.VISIBLE
        requireView().findViewById<TextView?>(R.id.textViewNoData)?.visibility = View.VISIBLE
        requireView().findViewById<TextView?>(R.id.textViewNoData)?.text = message

        //content Part
        requireView().findViewById<TextView?>(R.id.textViewMyFamily)?.visibility = View.GONE
        requireView().findViewById<RecyclerView?>(R.id.recyclerViewChildren)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.viewPatientList)?.visibility = View.GONE
        requireView().findViewById<TextView?>(R.id.textViewYourDoctor)?.visibility = View.GONE
        requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.visibility = View.GONE
        requireView().findViewById<LinearLayout?>(R.id.llHandoutTitle)?.visibility = View.GONE
        requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE

        // The comparison is against the localized string itself, so a server message with the same
        // text would also show Retry.
        if (message == getString(R.string.no_internet_connection)) {
            requireView().findViewById<TextView?>(R.id.textViewRetry)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView?>(R.id.textViewRetry)?.visibility = View.GONE
        }
        requireView().findViewById<TextView?>(R.id.textViewRetry)?.setOnClickListener {
            fetchPatientList()
        }
    }

    /**
     * Reverses showErrorLayout by restoring the child, doctor and handout sections. It runs on
     * every successful children, cashback or points response, so a later success clears an error
     * left by an earlier failure.
     */
    private fun hideErrorLayout() {
        requireView().findViewById<View?>(R.id.layoutNoInternet)?.visibility = View.GONE
        requireView().findViewById<TextView?>(R.id.textViewNoData)?.visibility = View.GONE
        requireView().findViewById<TextView?>(R.id.textViewRetry)?.visibility = View.GONE

        requireView().findViewById<TextView?>(R.id.textViewMyFamily)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView?>(R.id.recyclerViewChildren)?.visibility = View.VISIBLE
        requireView().findViewById<View?>(R.id.viewPatientList)?.visibility = View.VISIBLE
        requireView().findViewById<TextView?>(R.id.textViewYourDoctor)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.visibility = View.VISIBLE
        if (BuildConfig.FLAVOR == "jivi" || BuildConfig.FLAVOR == "drOrthoClinicK") {
            requireView().findViewById<LinearLayout?>(R.id.llHandoutTitle)?.visibility = View.GONE
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout?>(R.id.llHandoutTitle)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.VISIBLE
        }
    }

    /**
     * Asks for the cashback for the user's id under this app's id. On success the content area is
     * restored and the tile is filled. An error code other than 401 changes nothing, while a
     * network failure closes any open loader and then shows the server error.
     */
    private fun getUserCashback() {
        disposableUserCashback = RetrofitApiClient.createService(ApiInterface::class.java).getUserCashback(AppDetailsExtension.getAppId(requireActivity()), userData.id, 1)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                if (it.isSuccessful) {
                    hideErrorLayout()
                    setUpCashback(it.body())
                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Follows the same pattern as getUserCashback, for the credit points tile. It is requested
     * only when updateFeatures finds both eCommerce and points enabled.
     */
    private fun getUserCreditPoints() {
        disposableUserPoints = RetrofitApiClient.createService(ApiInterface::class.java).getUserPoints(AppDetailsExtension.getAppId(requireActivity()), userData.id, 1)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                if (it.isSuccessful) {
                    hideErrorLayout()
                    setUpCreditPoints(it.body())
                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Stores the points in creditPoints, using 0 when the body, data or value is missing, and
     * shows the rounded whole number after the rupee hint. For example, 12.5 is shown as 13. A
     * negative value is stored as it is but shown as 0. The repurposing flavor then replaces the
     * text with its label, while the stored value is still set.
     */
    private fun setUpCreditPoints(body: PointsData?) {
        creditPoints = body?.data?.points ?: 0f
        if (body?.data?.points != null && body.data!!.points > 0f) {
            val amount = body.data!!.points.roundToInt()
            requireView().findViewById<TextView>(R.id.tvCashbackPoint).text = getString(R.string.hint_rupee).plus(" ").plus(amount)
        } else {
            requireView().findViewById<TextView>(R.id.tvCashbackPoint).text = getString(R.string.hint_rupee).plus(" ").plus("0")
        }
        if (BuildConfig.FLAVOR == "cLags") {
            requireView().findViewById<TextView?>(R.id.tvCashbackPoint)?.text = "Maternity"
        }
    }

    /**
     * Works like setUpCreditPoints for cashbackAmount and the cashback tile. For example, 99.4
     * shows as 99, and a missing or non-positive amount shows as 0.
     */
    private fun setUpCashback(cashback: CashbackData?) {
        cashbackAmount = cashback?.data?.amount ?: 0f
        if (cashback?.data?.amount != null && cashback.data!!.amount > 0F) {
            val amount: Int = cashback.data!!.amount.roundToInt()
            requireView().findViewById<TextView>(R.id.tvCashback).text = getString(R.string.hint_rupee).plus(" ").plus(amount)
        } else {
            requireView().findViewById<TextView>(R.id.tvCashback).text = getString(R.string.hint_rupee).plus(" ").plus("0")
        }
        if (BuildConfig.FLAVOR == "cLags") {
            requireView().findViewById<TextView?>(R.id.tvCashback)?.text = "Laparoscopy"
        }

    }

    /**
     * Shows the loader, which these callbacks dismiss; the later handout callbacks dismiss it
     * again. On success a null body becomes a default-constructed response, so
     * setChildrenAndDoctorData always gets a value. Every flavor except the one that builds
     * doctors from children then requests the clinic doctor list, which carries the chain on to
     * handouts.
     */
    private fun callGetChildrenList(parentId: String) {
        showLoader()
        disposableGetChildList = RetrofitApiClient.createService(ApiInterface::class.java).callGetChildrenDetails(parentId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                dismissLoader()
                if (it.isSuccessful) {
                    hideErrorLayout()
                    var getChildrenDetailsResponse = it.body()
                    if (getChildrenDetailsResponse == null) {
                        getChildrenDetailsResponse = GetChildrenDetailsResponse()
                    }
                    setChildrenAndDoctorData(getChildrenDetailsResponse)
                    if (BuildConfig.FLAVOR != "soldarelConnect") {
                        callDoctorListAPI()
                    }
                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    showAPIErrorDialog(ErrorUtils.parseError(it).message)
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Refills patientList with every child before the pet flavors drop the first one, so
     * patientList keeps that entry and childrenList does not.
     */
    private fun setChildrenAndDoctorData(getChildrenDetailsResponse: GetChildrenDetailsResponse) {
        // children is the response's own list object, so the removal below changes it for any
        // later reader. The copy in patientList is taken before that.
        val children = getChildrenDetailsResponse.data.children
        patientList.clear()
        patientList.addAll(children)

        // pet apps do not list the first entry
        if (isPetApp) {
            children.removeAt(0)
        }

        //call adapter
        mActivity?.runOnUiThread { updateChildrenList(children) }

        if (BuildConfig.FLAVOR == "soldarelConnect") {
            // Doctors are merged by id across the children that remain after any removal. For
            // example, two distinct assigned doctors give three cards, with the blank card last.
            val tempDoctorsList = getAllDoctorsList(children)
            // if children has no doctor then need to show default doctor card in recyclerView
            if (tempDoctorsList.isEmpty()) {
                tempDoctorsList.add(ChildDoctor())
                updateDoctorList(tempDoctorsList)
            } else {
                // if children has doctor then need to add default doctor card also
                tempDoctorsList.add(ChildDoctor())
                updateDoctorList(tempDoctorsList)
            }
        }
    }


    /**
     * Refills childrenList from the given list and, for every flavor but one, adds a placeholder
     * child at the end. onListItemClickListener treats the last position as that placeholder and
     * opens add-patient for it.
     */
    private fun updateChildrenList(list: List<Children>) {
        childrenList.clear()
        this.childrenList.addAll(list)
        if (BuildConfig.FLAVOR != "cLags") {
            this.childrenList.add(Children("Empty"))
        }
        dashboardChildListAdapter?.notifyDataSetChanged()
    }


    /**
     * Collects each doctor assigned to any child, one per doctor_id, in a map that keeps
     * first-insertion order. A later child's entry for the same id replaces the earlier one but
     * keeps its slot. For example, child A with d1 and d2 and child B with d2 and d3 give d1, B's
     * d2, d3. Null ids share the empty-string key and collapse to one entry.
     */
    private fun getAllDoctorsList(children: MutableList<Children>): MutableList<ChildDoctor> {
        val list = ArrayList<ChildDoctor>()
        val uniqueList = mutableMapOf<String, ChildDoctor>()
        for (c in children) {
            for (doc in c.assigned_child_doctors) {
                uniqueList[doc.doctor_id ?: ""] = doc
            }
        }
        if (!uniqueList.isEmpty()) {
            list.addAll(uniqueList.values)
        }
        return list
    }

    /**
     * Collects the doctors assigned to any child in patientList, one per id, and keeps only those
     * whose doctor_id also appears in doctorList. It must therefore run after updateDoctorList has
     * refilled doctorList. The result follows the order in which the ids first appear among the
     * children.
     */
    private fun getDocMedxDoctorsList(): List<ChildDoctor> {
        val list = ArrayList<ChildDoctor>()
        val myList = ArrayList<ChildDoctor>()
        val uniqueList = mutableMapOf<String, ChildDoctor>()
        val uniqueDocMedxList = mutableMapOf<String, ChildDoctor>()
        for (c in patientList) {
            for (doc in c.assigned_child_doctors) {
                uniqueList[doc.doctor_id ?: ""] = doc
            }
        }
        if (!uniqueList.isEmpty()) {
            myList.addAll(uniqueList.values)
        }
        myList.forEach {
            doctorList.forEach { doc ->
                if (it.doctor_id == doc.doctor_id) {
                    uniqueDocMedxList[it.doctor_id ?: ""] = it
                }
            }
        }
        if (!uniqueDocMedxList.isEmpty()) {
            list.addAll(uniqueDocMedxList.values)
        }
        return list
    }

    /**
     * Builds a comma-separated list of app ids: this app's id alone or, for the listed flavors,
     * also the same id with "1" appended. Those flavors also set the checklist flag. With an app
     * id of A, the request sends "A" or "A,A1".
     */
    private fun callDoctorListAPI() {
        val list = ArrayList<String>()
        list.add(getString(R.string.app_id))
        var showChecklistDoctor = false
        when (BuildConfig.FLAVOR) {
            "drClinicE" -> {
                list.add(getString(R.string.app_id) + "1")
                showChecklistDoctor = true
            }

            "drClinicF" -> {
                list.add(getString(R.string.app_id) + "1")
                showChecklistDoctor = true
            }

            "drClinicG" -> {
                list.add(getString(R.string.app_id) + "1")
                showChecklistDoctor = true
            }

            "annaamalai" -> {
                list.add(getString(R.string.app_id) + "1")
                showChecklistDoctor = true
            }

            "heddacliniconline" -> {
                list.add(getString(R.string.app_id) + "1")
                showChecklistDoctor = true
            }

            "maheshNeuroCentre" -> {
                list.add(getString(R.string.app_id) + "1")
                showChecklistDoctor = true
            }
        }
        val ids = TextUtils.join(",", list)
        disposableGetDoctorList = RetrofitApiClient.createService(ApiInterface::class.java).getClinicDoctorList(ids, showChecklistDoctor)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ response ->
                if (response.isSuccessful) {
                    // Both handlers read the same body. setClinicDoctorData fills the doctor cards
                    // and starts the handout chain, while setUpFreeFlowText fills the status strip
                    // and restarts its timer.
                    setClinicDoctorData(response.body())
                    setUpFreeFlowText(response.body())
                } else if (response.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    showAPIErrorDialog(ErrorUtils.parseError(response).message)
                }
            }, {
                showServerError()
            })
    }

    private fun setUpFreeFlowText(body: ClinicDoctorResponse?) {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // Both halves of this test are true only for a non-null, non-empty status list. Blank or
        // whitespace-only strings are dropped, but the kept entries are not trimmed.
        if (!body?.clinic_app_status.isNullOrEmpty() || (body?.clinic_app_status?.size ?: 0) != 0) {
            val list = ArrayList<String>()
            for (freeFlowData in (body?.clinic_app_status ?: ArrayList())) {
                if (!TextUtils.isEmpty(freeFlowData.trim())) {
                    list.add(freeFlowData)
                }
            }
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewStatus)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewStatus)?.layoutManager = layoutManager
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewStatus)?.onFlingListener = null
            PagerSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.recyclerViewStatus))
            statusAdapter = DashboardStatusListAdapter(list)
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewStatus)?.adapter = statusAdapter
            // The dot indicator is added only when more than one status remains, since a single
            // page needs no indicator.
            if (statusAdapter!!.itemCount > 1) {
                requireView().findViewById<RecyclerView?>(R.id.recyclerViewStatus)?.addItemDecoration(DotPagerIndicatorDecoration())
            }
        } else {
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewStatus)?.visibility = View.GONE
        }
        // The remote config value is the auto-advance period in milliseconds. A missing config or
        // a negative value falls back to 15000, which is one step every 15 seconds.
        var timeoutMs = App.remoteConfig?.getLong("patient_app_status_time")
        if (timeoutMs == null || timeoutMs < 0L) {
            timeoutMs = 15000L
        }
        // Timer runs its task on its own background thread, so the scroll is posted to the main
        // looper before it touches views.
        val handler = Handler(Looper.getMainLooper())
        // periodically moves the status list to its next entry; a newer response replaces the
        // earlier timer
        statusTimer?.cancel()
        statusTimer = Timer()
        statusTimer?.schedule(object : TimerTask() {
            override fun run() {
                handler.post {
                    val itemCount = statusAdapter?.itemCount ?: 0
                    if (itemCount > 1) {
                        // Moves one item past the first visible position and wraps at the end.
                        // With 3 items and item 2 showing, the next position is (2 + 1) % 3 = 0.
                        // Through view?, the scroll is skipped once the fragment's view is gone.
                        val nextPosition = (layoutManager.findFirstVisibleItemPosition() + 1) % itemCount
                        view?.findViewById<RecyclerView?>(R.id.recyclerViewStatus)?.smoothScrollToPosition(nextPosition)
                    }
                }
            }
        }, timeoutMs, timeoutMs)
    }

    /**
     * Saves the personalized clinic id, or an empty string when there is none, and both pharmacy
     * contacts from the response. It then turns the clinic doctors into cards and hands them to
     * updateDoctorList.
     */
    private fun setClinicDoctorData(body: ClinicDoctorResponse?) {
        val personalClinic = body?.personalized_clinic_app
        activity?.let {
            SharedPreferenceManager.setPersonalClinicId(it, personalClinic?.id ?: "")
        }

        Preferences.setValue("pharmacy_number_1", personalClinic?.pharmacy_contact_1)
        Preferences.setValue("pharmacy_number_2", personalClinic?.pharmacy_contact_2)

        val clinicDoctors = body?.clinic_doctors
        if (!clinicDoctors.isNullOrEmpty()) {
            val addressAttributes = clinicDoctors[0].address_attributes
            if (!TextUtils.isEmpty(addressAttributes?.postal_code)) {
                // The first clinic doctor's postal code is saved only when no pin code is stored
                // yet, so a pin code that already exists is not replaced here.
                if (TextUtils.isEmpty(SharedPreferenceManager.getUserPinCode())) {
                    SharedPreferenceManager.saveUserPinCode(clinicDoctors[0].address_attributes?.postal_code)
                }
            }
        }
        // One flavor reorders its doctors through the utility before they are shown; all others
        // keep the server order.
        var list = if (BuildConfig.FLAVOR == "guruNanakHospital") {
            AppAndroidUtils.sortDoctorListAsPerGivenList(getAllClinicDoctorsList(body?.clinic_doctors))
        } else {
            getAllClinicDoctorsList(body?.clinic_doctors)
        }
        // When the clinic has no doctors, a single blank doctor is added, so updateDoctorList
        // always receives at least one entry and can read index 0.
        if (list.isEmpty()) {
            list.add(ChildDoctor())
            updateDoctorList(list)
        } else {
            updateDoctorList(list)
        }
    }

    /**
     * Maps each clinic doctor into the ChildDoctor form that the dashboard adapter and the click
     * handlers use. It copies the id, name, gender, image and address, plus specialization,
     * education and the online flags from the nested resource. A null or empty input gives an
     * empty list.
     */
    private fun getAllClinicDoctorsList(clinicDoctors: List<ClinicDoctor>?): MutableList<ChildDoctor> {
        val list = ArrayList<ChildDoctor>()
        if (!clinicDoctors.isNullOrEmpty()) {
            for (c in clinicDoctors) {
                val doctor = ChildDoctor()
                doctor.doctor_id = c.resource_id
                doctor.doctor_gender = c.gender
                doctor.doctor_name = c.name
                doctor.doctor_profile_img = c.profile_image
                doctor.specialization = c.resource?.specialization
                doctor.education_ary = c.resource?.education_ary
                doctor.address_attributes = c.address_attributes
                doctor.is_doctor_online_feature = c.resource?.is_doctor_online_feature
                doctor.is_doctor_online = c.resource?.is_doctor_online
                list.add(doctor)
            }
        }
        return list
    }

    /**
     * Each caller passes at least one doctor. Three flavors use the first entry only as the source
     * of the trending doctor id and remove it from the cards, which can leave doctorList empty.
     * All others keep it. The handout request starts before the cards are bound.
     */
    private fun updateDoctorList(list: List<ChildDoctor>) {
        var trendingDoctorId = ""
        // Both side lists are cleared on every response and rebuilt below only for the flavors
        // that show them.
        docmedxDoctorList.clear()
        nirmalKidsDoctorList.clear()
        doctorList.clear()

        if (BuildConfig.FLAVOR == "withLoveWeCare") {
            doctorList.addAll(list)
            trendingDoctorId = doctorList[0].doctor_id.toString()
            doctorList.removeAt(0)
        } else if (BuildConfig.FLAVOR == "odishaDiagnostics") {
            doctorList.addAll(list)
            trendingDoctorId = doctorList[0].doctor_id.toString()
            doctorList.removeAt(0)
        } else if (BuildConfig.FLAVOR == "thendralWomensSpecialityClinic") {
            doctorList.addAll(list)
            trendingDoctorId = doctorList[0].doctor_id.toString()
            doctorList.removeAt(0)
        } else {
            doctorList.addAll(list)
            trendingDoctorId = doctorList[0].doctor_id.toString()
        }
        fetchTrendingHandout(trendingDoctorId)

        // Two flavors list doctors vertically and one hides the list. The rest get a horizontal
        // pager that snaps one card at a time, with a line indicator.
        if (BuildConfig.FLAVOR == "sunshineChildrenHospital") {
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        } else if (BuildConfig.FLAVOR == "sangleHospital") {
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        } else if (BuildConfig.FLAVOR == "eyetodayvision") {
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // The OnFlingListener is cleared before attaching, for the same reason as in the
            // appointment list, since this runs again on each doctor response.
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.onFlingListener = null
            PagerSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.recyclerViewDoctors))
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.addItemDecoration(LinePagerIndicatorDecoration())
        }
        if (BuildConfig.FLAVOR == "docmedx") {
            val myDoctorList = getDocMedxDoctorsList()

            // docmedxDoctorList was cleared above, so this blank card is always added. After the
            // matched doctors are appended, the reverse puts them in reverse order and moves the
            // blank card last. For example, matches d1 and d2 give d2, d1, blank.
            if (docmedxDoctorList.isEmpty()) {
                docmedxDoctorList.add(ChildDoctor())
            }
            docmedxDoctorList.addAll(myDoctorList)
            docmedxDoctorList.reverse()
            dashboardDoctorListAdapter = DashboardDoctorListAdapter(docmedxDoctorList, this)
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.adapter = dashboardDoctorListAdapter
        } else if (BuildConfig.FLAVOR == "nirmalKids") {
            // Uses the same build as the branch above, but stores the cards in
            // nirmalKidsDoctorList, so this flavor also ends with a blank card after its matched
            // doctors.
            val myDoctorList = getDocMedxDoctorsList()

            if (nirmalKidsDoctorList.isEmpty()) {
                nirmalKidsDoctorList.add(ChildDoctor())
            }
            nirmalKidsDoctorList.addAll(myDoctorList)
            nirmalKidsDoctorList.reverse()
            dashboardDoctorListAdapter = DashboardDoctorListAdapter(nirmalKidsDoctorList, this)
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.adapter = dashboardDoctorListAdapter
        } else if (BuildConfig.FLAVOR == "healthPlusInde" || BuildConfig.FLAVOR == "petswoof") {
            // These two flavors share nirmalKidsDoctorList and the same build: matched doctors in
            // reverse order followed by one blank card.
            val myDoctorList = getDocMedxDoctorsList()

            if (nirmalKidsDoctorList.isEmpty()) {
                nirmalKidsDoctorList.add(ChildDoctor())
            }
            nirmalKidsDoctorList.addAll(myDoctorList)
            nirmalKidsDoctorList.reverse()
            dashboardDoctorListAdapter = DashboardDoctorListAdapter(nirmalKidsDoctorList, this)
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.adapter = dashboardDoctorListAdapter
        } else {
            // The default adapter shares doctorList itself, the list that the tile handlers read
            // index 0 from.
            dashboardDoctorListAdapter = DashboardDoctorListAdapter(doctorList, this)
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewDoctors)?.adapter = dashboardDoctorListAdapter
        }

        // Unread chat counts are fetched against the first doctor and pushed into the adapter when
        // they arrive. A flavor that drops the only doctor has none to ask about.
        if (childrenList.isNotEmpty() && doctorList.isNotEmpty()) {
            ChatInitHelper.getPatientUnreadNotificationCount(childrenList, doctorList[0]) {
                dashboardDoctorListAdapter?.updateNotificationCount(it)
            }
        }
    }

    /**
     * Starts the handout list over. On success handoutList is cleared and filled with the trending
     * handouts in reverse order, then the general handouts are requested. An error response or a
     * failure stops the chain, so the handout section keeps what it showed before. The loader is
     * dismissed here as well, in case it is still open from the children request.
     */
    private fun fetchTrendingHandout(doctorId: String) {
        disposableTrendingHandoutList = RetrofitApiClient.createService(ApiInterface::class.java).getDoctorTrendingHandouts(doctorId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                dismissLoader()
                if (it.isSuccessful) {
                    handoutList.clear()
                    //add trending handout
                    if (it.body()?.result?.isNotEmpty() == true) {
                        handoutList.addAll(it.body()?.result ?: ArrayList())
                        handoutList.reverse()
                    }
                    callHandoutList()
                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    showToast(ErrorUtils.parseError(it).message)
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }


    private fun openAddPatientActivity() {
        startActivityForResult(Intent(mActivity, AddPatientActivity::class.java), reqCodeAddPatient)
    }

    /**
     * For most flavors the last position is the placeholder added in updateChildrenList, so it
     * opens add-patient. One flavor has no placeholder and sends every position to the history
     * screen. One particular mobile number in the user data opens the prescription list instead.
     */
    override fun onListItemClickListener(position: Int) {
        if (BuildConfig.FLAVOR == "cLags") {
            if (userData.mobile == "9000000001") {
                (mActivity)?.openViewPrescriptionsActivity("home", "home")
            } else {
                openMedicalHistoryActivity(childrenList[position])
            }
        } else if (childrenList.size - 1 == position) {
            openAddPatientActivity()
        } else if (userData.mobile == "9000000001") {
            (mActivity)?.openViewPrescriptionsActivity("home", "home")
        } else {
            openMedicalHistoryActivity(childrenList[position])
        }
    }

    /**
     * One flavor opens the patient details screen. The others open medical history. Both use
     * reqCodeUpdateScreen, so a successful edit reloads the dashboard.
     */
    private fun openMedicalHistoryActivity(child: Children) {
        if (BuildConfig.FLAVOR == "jivi") {
            startActivityForResult(PatientDetailsActivity.getIntent(activity, 1, 0, child), reqCodeUpdateScreen)
            activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.slide_up)
        } else {
            startActivityForResult(MedicalHistoryActivity.getIntent(activity, 2, child), reqCodeUpdateScreen)
            (mActivity)?.overridePendingTransition(R.anim.slide_up_info, R.anim.slide_up)
        }
    }


    /**
     * Builds the list of real children by leaving out the placeholder. Some flavors send a
     * blank-id doctor card to a search or department screen, and one flavor always opens
     * departments. A card with no doctor name starts the add-doctor flow. A named doctor shows a
     * toast with no children, goes straight to the clinic list with one child and opens a child
     * picker with several.
     */
    override fun onItemClickListener(childDoctor: ChildDoctor) {
        val list = ArrayList<Children>()
        this.childrenList.forEach {
            if (it.aadhaar_no != "Empty") {
                list.add(it)
            }
        }

        if (BuildConfig.FLAVOR == "docmedx") {
            if (childDoctor.doctor_id.isNullOrEmpty()) {
                (mActivity)?.openSearchDoctorActivity("ADD_DOCMEDX_DOCTOR")
                return
            }
        }

        if (BuildConfig.FLAVOR == "nirmalKids") {
            if (childDoctor.doctor_id.isNullOrEmpty()) {
                (mActivity)?.openSearchDoctorActivity("ADD_NIRMAL_KIDS_DOCTOR")
                return
            }
        } else if (BuildConfig.FLAVOR == "healthPlusInde") {
            startActivity(DepartmentsActivity.getIntent(mActivity))
            return
        } else if (BuildConfig.FLAVOR == "petswoof") {
            if (childDoctor.doctor_id.isNullOrEmpty()) {
                startActivity(DepartmentsActivity.getIntent(mActivity))
                return
            }
        }

        if (childDoctor.doctor_name.isNullOrEmpty()) {
            if (list.size == 1) {
                startActivity(AddDoctorActivity.getIntent(mActivity, list[0].id ?: ""))
            } else {
                startActivity(SelectChildAddDoctorActivity.getIntent(mActivity, list))
            }
        } else {
            if (list.isEmpty()) {
                showToast(getString(R.string.error_no_child))
            } else if (list.size == 1) {
                (mActivity)?.getDoctorClinicList(childDoctor, list[0])
            } else {
                startActivity(DoctorWithChildListActivity.getIntent(mActivity, childDoctor, list))
            }
        }

    }


    /**
     * An empty general handout list shows the trending handouts alone, or hides the handout
     * section when there are none. Otherwise the listed flavors hide the handout section, and all
     * others append the general handouts and render them.
     */
    private fun callHandoutList() {
        disposableHandoutList = RetrofitApiClient.createService(ApiInterface::class.java).callPreLoginHandouts()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ response ->
                dismissLoader()
                if (response.isSuccessful) {
                    if (response.body()?.result.isNullOrEmpty()) {
                        setUpHandoutData()
                    } else {
                        // These flavors hide the stay-informed title and Show All. One of them
                        // keeps the handout list itself visible.
                        if (BuildConfig.FLAVOR == "sunshineChildrenHospital") {
                            requireView().findViewById<TextView?>(R.id.textViewStayInformed)?.visibility = View.GONE
                            requireView().findViewById<TextView?>(R.id.textViewShowAll)?.visibility = View.GONE
                            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
                        } else if (BuildConfig.FLAVOR == "dentalHubb") {
                            requireView().findViewById<TextView?>(R.id.textViewStayInformed)?.visibility = View.GONE
                            requireView().findViewById<TextView?>(R.id.textViewShowAll)?.visibility = View.GONE
                        } else if (BuildConfig.FLAVOR == "sdHomeopathyClinic") {
                            requireView().findViewById<TextView?>(R.id.textViewStayInformed)?.visibility = View.GONE
                            requireView().findViewById<TextView?>(R.id.textViewShowAll)?.visibility = View.GONE
                            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
                        } else if (BuildConfig.FLAVOR == "renewHealthcare") {
                            requireView().findViewById<TextView?>(R.id.textViewStayInformed)?.visibility = View.GONE
                            requireView().findViewById<TextView?>(R.id.textViewShowAll)?.visibility = View.GONE
                            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
                        } else if (BuildConfig.FLAVOR == "maheshNeuroCentre") {
                            requireView().findViewById<TextView?>(R.id.textViewStayInformed)?.visibility = View.GONE
                            requireView().findViewById<TextView?>(R.id.textViewShowAll)?.visibility = View.GONE
                            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
                        } else if (BuildConfig.FLAVOR == "littleAngelsChildClinic") {
                            requireView().findViewById<TextView?>(R.id.textViewStayInformed)?.visibility = View.GONE
                            requireView().findViewById<TextView?>(R.id.textViewShowAll)?.visibility = View.GONE
                            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
                        } else if (BuildConfig.FLAVOR == "healthyMindsHealthyLives") {
                            requireView().findViewById<TextView?>(R.id.textViewStayInformed)?.visibility = View.GONE
                            requireView().findViewById<TextView?>(R.id.textViewShowAll)?.visibility = View.GONE
                            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
                        } else {
                            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.VISIBLE
                            if (response.body()?.result?.isNotEmpty() == true) {
                                // General handouts are appended after the trending ones already in
                                // handoutList, so trending items take the first card slots.
                                handoutList.addAll(response.body()?.result ?: ArrayList())
                            }
                            setUpHandoutData()
                        }
                    }
                } else if (response.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    showToast(ErrorUtils.parseError(response).message)
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Shows at most the first three handouts, and hides the section when there are none. For
     * example, two trending and five general handouts give seven entries, and the cards show both
     * trending ones and then the first general one.
     */
    private fun setUpHandoutData() {
        if (handoutList.isEmpty()) {
            requireView().findViewById<LinearLayout?>(R.id.llHandoutTitle)?.visibility = View.GONE
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.GONE
        } else {
            val list = ArrayList<HandoutData>()
            if (handoutList.size > 3) {
                list.addAll(handoutList.take(3))
            } else {
                list.addAll(handoutList)
            }
            requireView().findViewById<LinearLayout?>(R.id.llHandoutTitle)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.visibility = View.VISIBLE
            dashboardHandoutListAdapter = HomeHandoutAdapter(list, this)
            requireView().findViewById<RecyclerView?>(R.id.recyclerViewHandouts)?.adapter = dashboardHandoutListAdapter
        }
    }

    /**
     * Opens the handout's file when it has one and otherwise its shareable link. toString() turns
     * a missing value into the text "null".
     */
    override fun onHandoutClick(item: HandoutData) {
        val url = if (TextUtils.isEmpty(item.file)) {
            item.shareable_link.toString()
        } else {
            item.file.toString()
        }
        startActivity(
            CustomViewActivity.getIntent(
                activity, url, item.name.toString(), item.handout_type.toString()
            )
        )
    }

    /**
     * Feature flags are refetched on every resume, except for the one flavor that skips the
     * feature list entirely.
     */
    override fun onResume() {
        super.onResume()
        if (BuildConfig.FLAVOR != "soldarelConnect") {
            getFeatureList()
        }
    }

    /**
     * Any loader left open is dismissed, every pending request is dropped and the status timer is
     * stopped when the fragment's view goes. Their callbacks then never run against a view that is
     * gone. A screen that is only stopped keeps its requests, so it is filled when the user
     * returns.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dismissLoader()
        statusTimer?.cancel()
        disposableGetChildList?.dispose()
        disposableGetDoctorList?.dispose()
        disposableHandoutList?.dispose()
        disposableTrendingHandoutList?.dispose()
        disposableUserCashback?.dispose()
        disposableUserPoints?.dispose()
        disposableFeature?.dispose()
        disposableGetNotificationList?.dispose()
        disposableCancelAppointment?.dispose()
        disposableQMS?.dispose()
    }

    /***************overriding Dashboard notification**********************/
    override fun onAddDoctorButtonClick(item: ActivitiesDashboard) {

    }

    override fun onBookAnAppointmentButtonClick(item: ActivitiesDashboard) {

    }

    /**
     * Rebuilds a doctor card from the doctor fields nested in the notification and reopens the
     * time slot screen with this appointment's child, clinic, schedule and start time. The start
     * time is reformatted from UTC by the utility. The last argument is the appointment id as
     * text.
     */
    override fun onEditAppointmentButtonClick(item: ActivitiesDashboard) {
        val doctor = ChildDoctor()
        doctor.doctor_id = item.content?.doctor?.id ?: ""
        doctor.doctor_name = item.content?.doctor?.name
        doctor.doctor_profile_img = item.content?.doctor?.profile_image
        doctor.specialization = item.content?.doctor?.specialization
        doctor.education_ary = item.content?.doctor?.qualifications
        doctor.doctor_gender = item.content?.doctor?.gender
        startActivity(
            AppointmentTimeSlotActivity.getIntent(
                this.requireActivity(),
                doctor,
                item.child_id ?: "",
                "",
                AppAndroidUtils.getDateMMMddYYYYformatFromUTC(item.content?.appointment?.start_time),
                item.content?.appointment?.clinic_id ?: "",
                "OFFLINE",
                "",
                item.content?.appointment?.schedule ?: "",
                item.content?.clinic?.name ?: "",
                true,
                GetClinicListResponse(),
                0,
                "",
                item.content?.appointment ?: AppointmentTimeslot(),
                item.appointment?.id.toString()
            )
        )
    }

    /**
     * Asks for confirmation first. Only the positive button sends the cancel request, which uses
     * the notification's resource_id, or an empty string when that is missing.
     */
    override fun onCancelAppointmentButtonClick(item: ActivitiesDashboard) {
        AppAndroidUtils.openAlertDialog(requireActivity(),
            "Cancel an appointment?",
            "Are you sure want to cancel an appointment?",
            object : AppAndroidUtils.OnAlertDialogSelectListener {
                override fun onPositiveButtonClick() {
                    callCancelAppointmentApi(item.resource_id ?: "")
                }
            })
    }

    /**
     * Checks connectivity before showing the loader, so being offline shows a dialog and sends
     * nothing. On success the server message is shown and the notification list is fetched again,
     * so the upcoming appointments are rebuilt from fresh data.
     */
    private fun callCancelAppointmentApi(appointmentId: String) {
        if (!NetworkUtilities.isInternet(requireContext())) {
            showNoInternetDialog()
            return
        }
        showLoader()
        disposableCancelAppointment = RetrofitApiClient.createService(ApiInterface::class.java)
            .callCancelAppointment(appointmentId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                dismissLoader()
                if (it.isSuccessful) {
                    showToast(it.body()?.message)
                    callNotificationListApi(SharedPreferenceManager.getUserId(mActivity))
                } else if (it.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    showAPIErrorDialog(ErrorUtils.parseError(it).message)
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Requires a positive appointment id; otherwise it shows only a generic error toast. When
     * camera and microphone permissions are both granted, it moves on to the confirmation dialog.
     */
    private fun callAPIStartConsultationCall(
        item: ActivitiesDashboard, appointmentId: Long?, callType: Int
    ) {
        if (appointmentId != null && appointmentId > 0) {
            val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
                startCall(item, callType)
            } else {
                // When a permission is missing, the request is made with code 112 and this method
                // does not start the call.
                EasyPermissions
                    .requestPermissions(
                        this, getString(R.string.msg_runtime_permission), 112, *perms
                    )
            }
        } else {
            AppAndroidUtils.showLongToastMessage(getString(R.string.error_something_went_wrong))
        }
    }

    /**
     * The confirmation dialog hands the notification, this fragment and the call type to
     * StartCallListener, which acts on the user's choice.
     */
    private fun startCall(item: ActivitiesDashboard, callType: Int) {
        AppAndroidUtils.openAlertDialog(requireActivity(),
            "Consultation Call",
            "Are you sure want to start call?",
            StartCallListener(item, this, callType))
    }

    /**
     * Maps the visit purpose to a call type: home care and video consultation use 2,
     * tele-consultation uses 1. Any other purpose, or a missing appointment, does nothing.
     */
    override fun onConsultNowButtonClick(item: ActivitiesDashboard) {
        when (item.appointment?.purpose_of_visit) {
            "Home Care" -> {
                callAPIStartConsultationCall(item, item.appointment?.id, 2)
            }

            "Tele-consultation" -> {
                callAPIStartConsultationCall(item, item.appointment?.id, 1)
            }

            "Video-consultation" -> {
                callAPIStartConsultationCall(item, item.appointment?.id, 2)
            }
        }
    }

    /**
     * Opens the payment link, or an empty link when there is none, with reqCodeAddPatient. A
     * successful payment then reloads the dashboard through onActivityResult.
     */
    override fun onPayNowButtonClick(item: ActivitiesDashboard) {
        AppAndroidUtils.hideKeyboard(requireActivity())
        startActivityForResult(
            PayNowActivity.getIntent(
                requireActivity(),
                item.appointment?.teleconsultation_payment_link ?: "",
                "Consultation Payment"
            ), reqCodeAddPatient
        )
    }

    override fun onChatNowButtonClick(item: ActivitiesDashboard, position: Int) {
        if (item.title == "Chat Notification") {

        }
    }

    /**
     * Nothing opens when the notification carries no prescription file.
     */
    override fun onViewPrescriptionClick(item: ActivitiesDashboard) {
        item.content?.file?.let {
            openInvoicePrescriptionActivity(it, getString(R.string.prescriptions))
        }
    }

    /**
     * Nothing opens when the notification carries no invoice file.
     */
    override fun onViewInvoiceClick(item: ActivitiesDashboard) {
        item.content?.invoice_file?.let {
            openInvoicePrescriptionActivity(it, getString(R.string.hint_invoice))
        }
    }

    /**
     * Shows the given file URL under the given title, then plays the forward screen transition
     * through the utility.
     */
    private fun openInvoicePrescriptionActivity(item: String, title: String) {
        val intent = InvoicePrescriptionActivity.getIntent(
            requireActivity(),
            item,
            title
        )
        startActivity(intent)
        AppAndroidUtils.startFwdAnimation(requireActivity())
    }

    override fun onDeleteHandoutCard(item: Pair<Int, ActivitiesDashboard>) {

    }

    override fun onClickOfLikeButton(isChecked: Boolean, item: Pair<Int, ActivitiesDashboard>) {

    }

    override fun onClickOfFavouriteButton(isChecked: Boolean, item: Pair<Int, ActivitiesDashboard>) {

    }

    override fun onHandoutItemClick(item: ActivitiesDashboard) {

    }
}
