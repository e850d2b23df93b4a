/*
 * Base activity that the app's screens extend: it gives them a loader dialog, toolbar setup, error
 * dialogs and toasts, Glide image loading, and one-call navigation to other screens with a slide
 * transition. onCreate builds the progress dialog that showLoader and dismissLoader then reuse, so
 * a subclass must call super.onCreate before showing the loader. The network helpers create a
 * Retrofit service, run the call on the io scheduler and handle the Response on the main thread.
 * They send 401 responses to handleAuthorizationFailed and thrown errors to showServerError, and
 * onDestroy disposes their subscriptions. Bottom-tab fragments are hidden and shown by tag inside
 * frame_container through openFragment, while replaceFragment pushes fragments onto the back
 * stack.
 */
package com.soldarel.connect.base

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.activity.AboutUsActivity
import com.soldarel.connect.activity.AddRecordsActivity
import com.soldarel.connect.activity.CustomViewActivity
import com.soldarel.connect.activity.DiscoverActivity
import com.soldarel.connect.activity.DoctorClinicListActivity
import com.soldarel.connect.activity.DoctorWithClinicListActivity
import com.soldarel.connect.activity.InvoicePrescriptionActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MyAccountActivity
import com.soldarel.connect.activity.MyActivitiesActivity
import com.soldarel.connect.activity.MyCertificatesActivity
import com.soldarel.connect.activity.MyFamilyActivity
import com.soldarel.connect.activity.MyInvoicesActivity
import com.soldarel.connect.activity.MyPrescriptionsActivity
import com.soldarel.connect.activity.MyRecordsActivity
import com.soldarel.connect.activity.PatientDetailsActivity
import com.soldarel.connect.activity.SearchDoctorActivity
import com.soldarel.connect.activity.SelectPatientListActivity
import com.soldarel.connect.activity.SettingsActivity
import com.soldarel.connect.activity.ViewPrescriptionsActivity
import com.soldarel.connect.activity.authentication.LoginActivity
import com.soldarel.connect.activity.cashback.RedeemCashbackActivity
import com.soldarel.connect.activity.cashback.RedeemCreditPointActivity
import com.soldarel.connect.activity.medicine.OrderMedicinesActivity
import com.soldarel.connect.activity.medicine.OrderMedicinesHistoryActivity
import com.soldarel.connect.activity.partners.PayBillActivity
import com.soldarel.connect.activity.patient.LabTestsActivity
import com.soldarel.connect.activity.patient.VitalDetailsActivity
import com.soldarel.connect.activity.test.LiveHealthOrderLabTestActivity
import com.soldarel.connect.activity.test.OrderLabTestActivity
import com.soldarel.connect.activity.wallet.MyWalletActivity
import com.soldarel.connect.chat.utils.showSnackbar
import com.soldarel.connect.custom.CustomProgressDialog
import com.soldarel.connect.fragments.ActivitiesFragment
import com.soldarel.connect.fragments.DepartmentsFragment
import com.soldarel.connect.fragments.HomeFragment
import com.soldarel.connect.fragments.ServicesFragment
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.searchAndAddDoctor.AddDoctorRequest
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

open class BaseActivity : AppCompatActivity(), AppIActivity {

    /**
     * Each of these four fields is set to a new instance by its replaceWith method. openFragment
     * reads mHomeFragment's class to decide whether to check the home item in the bottom
     * navigation.
     */
    var mHomeFragment: HomeFragment? = null
    var mServicesFragment: ServicesFragment? = null
    var mDepartmentsFragment: DepartmentsFragment? = null
    var mActivitiesFragment: ActivitiesFragment? = null
    /**
     * Set by the replaceWith methods to the fragment they just created. openFragment declares its
     * own local of the same name and does not touch this property.
     */
    var currentFragment: Fragment? = null
    /**
     * Each disposable holds only the most recent subscription of its kind, because each call
     * overwrites it. onDestroy disposes whatever is stored here.
     */
    private var disposableGetClinicList: Disposable? = null
    private var disposableAssignDoctor: Disposable? = null

    /**
     * Both views are looked up with null-safe calls, so a layout without toolbarTitle or llBack
     * skips that step instead of crashing. The back row calls onBackPressed, so tapping it also
     * plays the back slide animation.
     */
    fun setUpActivityToolBar(title: String) {
        val tv = findViewById<TextView>(R.id.toolbarTitle)
        tv?.text = title
        val llBack = findViewById<LinearLayout>(R.id.llBack)
        llBack?.setOnClickListener {
            onBackPressed()
        }
    }

    // Custom Functions
    fun showServerError() {
        try {
            // A dialog cannot be attached to a finishing or destroyed activity, so in those states
            // nothing is shown. Any other exception is caught below and only printed.
            if (!isFinishing && !isDestroyed) {
                // Dismisses the spinner first so it is not left running behind the error dialog.
                dismissLoader()

                val dialog = Dialog(this, R.style.AlertDialogTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setContentView(R.layout.dialog_server_error)
                // Because the dialog cannot be cancelled by back or by tapping outside, the user
                // has to choose Close or Retry.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)

                val dialogButtonNo = dialog.findViewById<View>(R.id.btn_close) as Button
                val dialogButtonYes = dialog.findViewById<View>(R.id.btn_retry) as Button
                // Close dismisses the dialog and finishes this activity, which returns the user to
                // whatever is below it in the task.
                dialogButtonNo.setOnClickListener {
                    dialog.dismiss()
                    val restartIntent = Intent().apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    finish()
                }
                // Retry does not repeat the failed request. It restarts the app at MainActivity
                // with the task cleared.
                dialogButtonYes.setOnClickListener {
                    dialog.dismiss()
                    openDashboardActivity()
                }
                if (!dialog.isShowing)
                    dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, so MainActivity
     * becomes the only screen and back cannot return here. The slide transition must follow
     * startActivity to take effect.
     */
    private fun openDashboardActivity() {
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        startFwdAnimation(this)
    }

    /**
     * Helper method to show snackbar with error message
     */
    protected fun showErrorSnackbar(
        @StringRes errorMessage: Int, e: Exception?,
        clickListener: View.OnClickListener?
    ) {
        // Uses the window's content view as the snackbar anchor. If that view cannot be found, no
        // snackbar is shown and no error is raised.
        val view = window.decorView.findViewById<View>(android.R.id.content)
        if (view != null) {
            showSnackbar(
                view, errorMessage, e, R.string.dlg_retry,
                clickListener
            )
        }
    }

    /**
     * Created once in onCreate and reused by every showLoader and dismissLoader call. It stays
     * null until onCreate runs, so those calls do nothing before then.
     */
    private var spinningDialog: Dialog? = null

    /**
     * Checks each permission in MainActivity.MANDATORY_PERMISSIONS and requests only those not yet
     * granted. If all are granted, no request is made. The answer arrives in
     * onRequestPermissionsResult under MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE.
     */
    fun checkPermissions() {
        val missedPermissions = ArrayList<String>()
        for (permission in MainActivity.MANDATORY_PERMISSIONS) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Missing permission, collect

                missedPermissions.add(permission)
            }
        }

        if (missedPermissions.size > 0) {
            requestPermissions(
                missedPermissions.toTypedArray<String>(),
                MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when any screen built on this class opens, even if a text
        // field receives focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        spinningDialog = CustomProgressDialog.showProgressDialog(this)
    }

    /**
     * Clears the in-memory API key and auth token, the chat-details flag, and the stored login
     * flag and user info. Only then does it open LoginActivity, so the login screen starts with no
     * credentials left behind.
     */
    fun handleAuthorizationFailed() {
        App.apiKey = ""
        App.authToken = ""
        SharedPreferenceManager.setSendBirdDetailsStatus(false)

        SharedPreferenceManager.clearUserLoginFlag(this)
        SharedPreferenceManager.clearUserInfo(this)

        // CLEAR_TASK removes this activity and every other one from the task, so back from login
        // cannot reach an authenticated screen.
        val intent = Intent(this, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    fun showLoader() {
        try {
            // Only a finishing activity is skipped here; a destroyed one is not checked. A
            // BadTokenException from a dead window is caught and printed.
            if (!isFinishing) {
                spinningDialog?.show()
            }
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }

    fun dismissLoader() {
        try {
            // Unlike showLoader, this also checks isDestroyed, because dismissing a dialog whose
            // window has already been torn down can throw.
            if (!isFinishing && !isDestroyed) {
                spinningDialog?.dismiss()
            }
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }

    /**
     * Each open method below follows the same two steps: start the target screen from its
     * getIntent factory, then apply the forward slide through AppAndroidUtils. The slide has to
     * run right after startActivity.
     */
    fun openMyAccountActivity() {
        startActivity(MyAccountActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openMyFamilyActivity() {
        startActivity(MyFamilyActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openMyPrescriptionsActivity() {
        startActivity(MyPrescriptionsActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openViewPrescriptionsActivity(from: String?, tab: String?) {
        // Passes BaseFragment.childrenList as it is at the moment of the call, so the list must
        // already be filled for the new screen to receive patients.
        startActivity(ViewPrescriptionsActivity.getIntent(this, from, tab, BaseFragment.childrenList))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openMyRecordsActivity() {
        startActivity(MyRecordsActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openMyInvoicesActivity() {
        startActivity(MyInvoicesActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openMyCertificatesActivity() {
        startActivity(MyCertificatesActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openMyActivitiesActivity() {
        startActivity(MyActivitiesActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openDiscoverActivity(type: String) {
        startActivity(DiscoverActivity.getIntent(this, type))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openAboutUsActivity() {
        startActivity(AboutUsActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openSettingsActivity() {
        startActivity(SettingsActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openWebViewActivity(url: String, title: String) {
        startActivity(CustomViewActivity.getIntent(this, url, title))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openSearchDoctorActivity(from: String) {
        startActivity(
            SearchDoctorActivity.getIntent(
                this,
                from,
                BaseFragment.doctorList,
                BaseFragment.childrenList
            )
        )
        AppAndroidUtils.startFwdAnimation(this)
    }

    /**
     * Skips the patient picker when the shared children list has exactly the expected size and
     * then acts on childrenList[0]. Otherwise it opens SelectPatientListActivity with the whole
     * list. For example, with PROJECT "cLags" and one child, a "VITALS" call opens
     * VitalDetailsActivity directly. With two children in that build, the picker opens. Any other
     * build goes direct only at a size of exactly two.
     */
    fun openPatientListActivity(type: String, doctor: ChildDoctor = ChildDoctor()) {
        val childrenList = BaseFragment.childrenList
        if (childrenList.size == if (BuildConfig.PROJECT == "cLags") 1 else 2) {
            // Every direct launch uses request code 1239, so a result handler cannot tell these
            // screens apart by code alone. A type that matches no branch does nothing at all when
            // the size check passes.
            when (type) {
                "VITALS" -> {
                    startActivityForResult(
                        VitalDetailsActivity.getIntent(
                            this, childrenList[0]
                        ), 1239
                    )
                }

                "UPLOAD_RECORD" -> {
                    startActivityForResult(
                        AddRecordsActivity.getIntent(
                            this,
                            childrenList[0].id
                        ), 1239
                    )
                }

                "patient_cashback" -> {
                    startActivityForResult(
                        RedeemCashbackActivity.getIntent(
                            this, childrenList[0], doctor
                        ), 1239
                    )
                }

                "LAB_TEST" -> {
                    // The lab-test entry depends on the build: one PROJECT value opens
                    // PatientDetailsActivity with two zero arguments, and every other build opens
                    // LabTestsActivity.
                    if (BuildConfig.PROJECT == "theMedihelpHospital") {
                        startActivityForResult(
                            PatientDetailsActivity.getIntent(
                                this, 0, 0, childrenList[0], doctor
                            ), 1239
                        )
                    } else {
                        startActivityForResult(
                            LabTestsActivity.getIntent(
                                this,
                                childrenList[0]
                            ), 1239
                        )
                    }
                }

                "ADD_NIRMAL_KIDS_DOCTOR" -> {
                    // These two types start no activity. They call the add-doctor requests below,
                    // which show the loader and move to the dashboard on success.
                    addNirmalKidsDoctor(childrenList[0], doctor)
                }

                "ADD_DOCMEDX_DOCTOR" -> {
                    addDocmedxDoctor(childrenList[0], doctor)
                }

                "ORDER_LAB_TEST" -> {
                    // One PROJECT value orders lab tests through LiveHealthOrderLabTestActivity,
                    // and every other build uses OrderLabTestActivity. Both receive the same child
                    // and doctor.
                    if (BuildConfig.PROJECT == "medilabDiagnostics") {
                        startActivityForResult(
                            LiveHealthOrderLabTestActivity.getIntent(this, childrenList[0], doctor), 1239
                        )
                    } else {
                        startActivityForResult(
                            OrderLabTestActivity.getIntent(
                                this, childrenList[0], doctor
                            ), 1239
                        )
                    }
                }

                "ORDER_MEDICINE" -> {
                    startActivityForResult(
                        OrderMedicinesActivity.getIntent(
                            this, childrenList[0], doctor
                        ), 1239
                    )
                }

                "ORDER_MEDICINE_HISTORY" -> {
                    startActivityForResult(
                        OrderMedicinesHistoryActivity.getIntent(
                            this, childrenList[0]

                        ), 1239
                    )
                }

                "credit_points" -> {
                    startActivityForResult(
                        RedeemCreditPointActivity.getIntent(
                            this, childrenList[0], doctor
                        ), 1239
                    )
                }
            }
        } else {
            // The picker receives the full list along with type and doctor so it can carry out the
            // same action once a patient is chosen. It is started without a request code, so no
            // result comes back here.
            startActivity(
                SelectPatientListActivity.getIntent(
                    this,
                    childrenList,
                    type,
                    doctor
                )
            )
            AppAndroidUtils.startFwdAnimation(this)
        }
    }

    fun openInvoicePrescriptionActivity(file: String, title: String) {
        startActivity(InvoicePrescriptionActivity.getIntent(this, file, title))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openPayBillsActivity() {
        startActivity(PayBillActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    fun openMyWalletActivity() {
        startActivity(MyWalletActivity.getIntent(this))
        AppAndroidUtils.startFwdAnimation(this)
    }

    /**
     * Show Toast
     */
    protected fun showToastLong(message: String?, duration: Int = Toast.LENGTH_LONG) {
        // Identical to showToast except for the default duration. Either function accepts an
        // explicit duration that overrides its default.
        Toast.makeText(this, message, duration).show()
    }

    /**
     * Show Toast
     */
    protected fun showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, message, duration).show()
    }

    protected fun startFwdAnimation(activity: Activity) {
        // The new screen slides in from the right while the current one leaves to the left. The
        // call has to directly follow startActivity to replace that transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    protected fun startBackAnimation(activity: Activity) {
        // This is the reverse of startFwdAnimation and is meant to follow a finish or back press.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * A null or empty URL loads the bundled default user icon; otherwise the URL is loaded with
     * that same icon as placeholder and error image. Both paths crop the image to a circle.
     * imageView must be non-null, because it is force-unwrapped.
     */
    fun loadCircularImage(imageUrl: String?, imageView: ImageView?) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            Glide.with(this@BaseActivity)
                .load(R.drawable.ic_user_default)
                .apply(RequestOptions().circleCrop())
                .into(imageView!!)
        } else {
            Glide.with(this@BaseActivity)
                .load(imageUrl)
                .apply(
                    RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default)
                )
                .into(imageView!!)

        }
    }

    fun loadDoctorImageGenderWise(imageUrl: String?, imageView: ImageView, isMale: Boolean) {
        // The gender flag chooses the default doctor icon. That icon is used on its own when there
        // is no URL, and as placeholder and error image when a URL is present.
        val placeHolder: Int = if (isMale) {
            R.drawable.icon_default_male_doctor
        } else {
            R.drawable.icon_default_female_doctor
        }
        // TextUtils.isEmpty is true for both null and "", so both cases show the default icon
        // without a network request.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(placeHolder).into(imageView)
        } else {
            val requestOptions: RequestOptions =
                RequestOptions().placeholder(placeHolder).error(placeHolder)
            Glide.with(this).load(imageUrl).apply(requestOptions).into(imageView)
        }
    }

    override fun onBackPressed() {
        // super runs first, so the fragment back stack is popped or the activity finishes before
        // the back slide transition is set.
        super.onBackPressed()
        this.startBackAnimation(this)
    }

    /**
     * Hides the keyboard, then adds the fragment if frame_container is empty or replaces whatever
     * is there. addToBackStack(null) lets back pop it with no name. Exceptions from the
     * transaction, such as committing after state is saved, are caught and only printed.
     */
    override fun replaceFragment(fragment: Fragment, backStackTag: String) {
        AppAndroidUtils.hideKeyboard(this)
        try {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            if (fragmentManager.findFragmentById(R.id.frame_container) == null)
                fragmentTransaction.add(R.id.frame_container, fragment)
            else
                fragmentTransaction.replace(R.id.frame_container, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setNavigationView(resId: Int) {

    }

    /**
     * Each replaceWith method creates a fresh fragment and records it in its field and in
     * currentFragment. It then hands that fragment to openFragment under a tag built from the
     * class's toString.
     */
    override fun replaceWithActivitiesFragment() {
        mActivitiesFragment = ActivitiesFragment()
        currentFragment = mActivitiesFragment
        openFragment(
            supportFragmentManager,
            mActivitiesFragment!!,
            mActivitiesFragment!!::class.java.toString()
        )
    }

    override fun replaceWithHomeFragment() {
        mHomeFragment = HomeFragment()
        currentFragment = mHomeFragment
        openFragment(
            supportFragmentManager,
            mHomeFragment!!,
            mHomeFragment!!::class.java.toString()
        )
    }

    override fun replaceWithServicesFragment() {
        mServicesFragment = ServicesFragment()
        currentFragment = mServicesFragment
        openFragment(
            supportFragmentManager,
            mServicesFragment!!,
            mServicesFragment!!::class.java.toString()
        )
    }

    override fun replaceWithDepartmentsFragment() {
        mDepartmentsFragment = DepartmentsFragment()
        currentFragment = mDepartmentsFragment
        openFragment(
            supportFragmentManager,
            mDepartmentsFragment!!,
            mDepartmentsFragment!!::class.java.toString()
        )
    }

    /**
     * Switches tabs without destroying them. It hides the current primary navigation fragment,
     * shows the tagged fragment if it already exists or adds newFrag under the tag, and marks the
     * result as primary. commitNowAllowingStateLoss runs the change right away and does not throw
     * if state has already been saved.
     */
    private fun openFragment(
        fragmentManager: FragmentManager,
        newFrag: Fragment, tag: String
    ) {
        AppAndroidUtils.hideKeyboard(this)
        var currentFragment: Fragment? = null
        // Tags come from Class.toString(), e.g. "class
        // com.soldarel.connect.fragments.HomeFragment". With mHomeFragment null this compares
        // against the text "null", so the bottom item is only checked once a home fragment exists.
        if (tag.contains(mHomeFragment?.javaClass.toString())) {
            // The home tab sits at menu index 1 in the soldarelConnect build and at index 2 in
            // every other build.
            if (BuildConfig.PROJECT == "soldarelConnect") {
                findViewById<BottomNavigationView>(R.id.bottomNav)?.menu?.getItem(1)?.isChecked =
                    true
            } else {
                findViewById<BottomNavigationView>(R.id.bottomNav)?.menu?.getItem(2)?.isChecked =
                    true
            }
        }

        // When a fragment with this tag already exists, that instance is shown again and newFrag
        // is not used.
        currentFragment = fragmentManager.findFragmentByTag(tag)
        val transaction = fragmentManager.beginTransaction()
        // The primary navigation fragment set at the end of the previous call is the tab currently
        // visible, so hiding it here leaves exactly one tab shown.
        val primaryFragment = fragmentManager.primaryNavigationFragment
        if (primaryFragment != null) {
            transaction.hide(primaryFragment)
        }
        if (currentFragment == null) {
            currentFragment = newFrag
            transaction.add(R.id.frame_container, currentFragment, tag)
        } else {
            transaction.show(currentFragment)
        }
        // setReorderingAllowed lets the hide, add and show in this transaction be applied together
        // as one optimized change.
        transaction
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            .setPrimaryNavigationFragment(currentFragment)
            .setReorderingAllowed(true)
            .commitNowAllowingStateLoss()
    }

    fun showSnackBar(message: String? = null) {
        // A null or empty message falls back to the generic something-went-wrong text, so a
        // snackbar always appears.
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(
                findViewById(android.R.id.content),
                message.toString(),
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            Snackbar.make(
                findViewById(android.R.id.content),
                getString(R.string.error_something_went_wrong),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    fun showErrorDialog() {
        AppAndroidUtils.showNeturalAlertDialog(
            this,
            getString(R.string.error_server_error_message)
        )
    }

    fun showAPIErrorDialog(message: String?) {
        // Null or empty server messages are replaced by the generic server-error text.
        // showValidationDialog below passes its message through with no such fallback.
        if (message == null || message.isEmpty()) {
            AppAndroidUtils.showNeturalAlertDialog(
                this,
                getString(R.string.error_server_error_message)
            )
        } else {
            AppAndroidUtils.showNeturalAlertDialog(this, message)
        }
    }

    fun showValidationDialog(message: String?) {
        AppAndroidUtils.showNeturalAlertDialog(this, message)
    }

    fun showNoInternetDialog() {
        AppAndroidUtils.showNoInternetAlertDialog(this)
    }

    /**
     * Builds today's date and requests the doctor's clinics for that date when the network is
     * available. Otherwise it shows the no-internet dialog and makes no request.
     */
    fun getDoctorClinicList(doctor: ChildDoctor?, children: Children?) {
        if (AppAndroidUtils.isNetWorkAvailableNoMsg()) {
            val calendar: Calendar = Calendar.getInstance()
            val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH is zero-based, so one is added. For example, on 5 March MONTH is 2
            // and the month passed on is 3.
            val month = calendar.get(Calendar.MONTH) + 1
            val year = calendar.get(Calendar.YEAR)
            callGetClinicList(
                AppAndroidUtils.getDateWithDashSeparator(
                    day,
                    month,
                    year
                ), doctor, children
            )
        } else {
            showNoInternetDialog()
        }
    }

    private fun callGetClinicList(date: String, doctor: ChildDoctor?, children: Children?) {
        // The loader is shown before the request and dismissed in both the success and error
        // handlers.
        showLoader()
        val apiInterface = RetrofitApiClient.createService(ApiInterface::class.java)
        // A null doctor sends an empty doctor id. The dash-separated date is converted by
        // getUTCDateFromyyyyMMdd before it is sent.
        disposableGetClinicList = apiInterface.callGetClinicList(
            doctor?.doctor_id
                ?: "", AppAndroidUtils.getUTCDateFromyyyyMMdd(date)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // An empty clinic list shows the no-data message as an API error dialog and
                    // opens no screen.
                    if (response.body()?.isEmpty() == true) {
                        showAPIErrorDialog(getString(R.string.no_data_available))
                    } else if (response.body()?.isNotEmpty() == true && response.body()
                            ?.size!! > 1
                    ) {
                        // More than one clinic opens the clinic list. For example, three clinics
                        // lead to DoctorClinicListActivity with all three.
                        startActivity(
                            DoctorClinicListActivity.getIntent(
                                this,
                                doctor, children,
                                response.body() as ArrayList<GetClinicListResponse>
                            )
                        )
                    } else {
                        // With a single clinic, the doctor-with-clinic screen opens directly with
                        // index 0 as the preselected clinic.
                        startActivity(
                            DoctorWithClinicListActivity.getIntent(
                                this,
                                doctor,
                                children,
                                0,
                                response.body() as ArrayList<GetClinicListResponse>
                            )
                        )
                    }
                } else if (response.code() == 401) {
                    // A 401 logs the user out through handleAuthorizationFailed. Any other
                    // unsuccessful code has its error body parsed by ErrorUtils and its message
                    // shown.
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(
                        response
                    )
                    showAPIErrorDialog(error.message)
                }

                dismissLoader()
            }, { error ->
                dismissLoader()
                // Errors thrown by the stream, such as network failures, land here rather than in
                // the Response branches, and they always lead to the server-error dialog.
                showServerError()
            })
    }

    /**
     * Assigns the doctor to the given child for the logged-in user. Without a connection it shows
     * a toast and returns before showing the loader. The request uses the resource id from stored
     * user info and the child's id.
     */
    fun addDocmedxDoctor(children: Children?, doctor: ChildDoctor?) {
        val isInternetPresent = NetworkUtilities.isInternet(this)
        if (!isInternetPresent) {
            showToast(resources.getString(R.string.hint_networkError))
            return
        }
        showLoader()
        val resourceId: String = SharedPreferenceManager.getUserInfo(this).resource_id.toString()
        // doctor?.doctor_id.toString() and children?.id.toString() yield the text "null" when the
        // value is missing, and that text is what gets sent.
        val add = AddDoctorRequest(doctor?.doctor_id.toString())
        val apiInterface = RetrofitApiClient.createService(ApiInterface::class.java)
        disposableAssignDoctor = apiInterface?.callAddDoctorApi(
            resourceId,
            children?.id.toString(),
            add
        )
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.subscribe({ response ->
                if (response.isSuccessful) {
                    // On success the server's message is shown as a toast, then the app returns to
                    // MainActivity with the task cleared.
                    showToast(response.body()?.message)
                    openDashboardActivity()
                } else if (response.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(
                        response
                    )
                    // error.message is force-unwrapped, so a parsed error without a message throws
                    // inside this handler.
                    showToast(error.message!!)
                }

                dismissLoader()
            }, { error ->
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Follows the same request, handling and navigation as addDocmedxDoctor and stores its
     * subscription in the same disposableAssignDoctor field.
     */
    fun addNirmalKidsDoctor(children: Children?, doctor: ChildDoctor?) {
        val isInternetPresent = NetworkUtilities.isInternet(this)
        if (!isInternetPresent) {
            showToast(resources.getString(R.string.hint_networkError))
            return
        }
        showLoader()
        val resourceId: String = SharedPreferenceManager.getUserInfo(this).resource_id.toString()
        val add = AddDoctorRequest(doctor?.doctor_id.toString())
        val apiInterface = RetrofitApiClient.createService(ApiInterface::class.java)
        disposableAssignDoctor = apiInterface?.callAddDoctorApi(
            resourceId,
            children?.id.toString(),
            add
        )
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.subscribe({ response ->
                if (response.isSuccessful) {
                    // The success toast is shown first, then the app navigates to the dashboard
                    // with the task cleared.
                    showToast(response.body()?.message)
                    openDashboardActivity()
                } else if (response.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(
                        response
                    )
                    // Parsed error messages are shown as a toast rather than a dialog, matching
                    // addDocmedxDoctor.
                    showToast(error.message!!)
                }

                dismissLoader()
            }, { error ->
                dismissLoader()
                showServerError()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing on destroy keeps late responses from starting activities or dialogs from a
        // destroyed screen. A request still running when the screen only stops reaches its
        // handlers, which dismiss the loader.
        disposableGetClinicList?.dispose()
        disposableAssignDoctor?.dispose()
    }

}
