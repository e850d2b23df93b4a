/*
 * Collects a new patient's or pet's details on a form and sends them to the server as an
 * add-patient request. onCreate starts an asynchronous Firebase token fetch and then builds the
 * views. setUpDataWithView shows either species and breed controls or a relation spinner, and
 * wires text watchers that keep the dd/MM/yyyy birth date and the years/months age fields in step;
 * the touch flags isSelectDOB and isEnterAgeDOB decide which side may overwrite the other.
 * onSaveButtonClick validates the form and hands off to callAddPatientApi, which opens
 * MainActivity on success. A profile photo is picked after a storage permission check, uploaded
 * through AWSFileUtils, and its returned URL is kept for the request.
 */
package com.soldarel.connect.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import com.soldarel.connect.R
import com.soldarel.connect.aws.AWSFileUtils
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.imagepicker.model.Config
import com.soldarel.connect.imagepicker.ui.imagepicker.ImagePicker
import com.soldarel.connect.model.dashboard.AddPatientRequest
import com.soldarel.connect.model.dashboard.Child
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppConstants
import com.soldarel.connect.util.AppDateTimeUtils
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import com.soldarel.connect.util.extension.getKeyByValue
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_patient.*

import pub.devrel.easypermissions.EasyPermissions

class AddPatientActivity : BaseActivity(), EasyPermissions.PermissionCallbacks,
    AWSFileUtils.OnAwsImageUploadListener {
    /**
     * When true, the form shows species and breed, skips the last-name and relation checks, and
     * sends species and breed instead of a relation.
     */
    private var isPetApp: Boolean = false
    /**
     * Set by the touch listeners; setMonthYear rewrites the date only when the user last touched
     * an age field (isEnterAgeDOB true, isSelectDOB false).
     */
    private var isSelectDOB: Boolean = false
    private var isEnterAgeDOB: Boolean = false
    /**
     * Filled in asynchronously by the Firebase task; stays null if that task fails or has not
     * finished before save, and is passed into Child unchanged.
     */
    private var firebaseToken: String? = null
    /**
     * Stays empty until an upload reports success, so a patient saved without a photo is sent with
     * an empty profilePic.
     */
    private var imageUrl: String = ""
    private var gender: String = ""
    /**
     * Used both to parse the typed birth date and to format dates computed from an entered age, so
     * both sides use the same dd/MM/yyyy text.
     */
    private val displayFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    /**
     * Both subscriptions are disposed in onStop.
     */
    private var disposable: Disposable? = null
    private var disposableLSpecies: Disposable? = null
    /**
     * Maps server species keys to display names; the spinner shows the names and getKeyByValue
     * turns the chosen name back into its key when saving.
     */
    private val speciesList = HashMap<String, String>()
    private val breedList = HashMap<String, String>()

    /**
     * The token request runs in the background while the views are set up, so the form is usable
     * before firebaseToken is known.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_patient)
        // Only a successful task stores the token; a failed one leaves firebaseToken null.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (task.isSuccessful) {
                this.firebaseToken = task.result
                return@OnCompleteListener
            }
        })
        // Pet clinic flavours ask for species and breed instead of relation
        isPetApp = "clinicMain" == "clinicA" ||
                "clinicMain" == "clinicB" || "clinicMain" == "clinicC"
        setUpDataWithView()
    }

    /**
     * Chooses the layout for the app mode, fills the spinners and attaches every listener; it runs
     * once from onCreate.
     */
    private fun setUpDataWithView() {
        if (isPetApp) {
            setUpActivityToolBar(resources.getString(R.string.add_pet_member))
            layoutSpecies?.visibility=View.VISIBLE
            editTextBreed?.visibility=View.GONE
            layoutRelation?.visibility=View.GONE
            // Only the pet layout needs the server species list; the other layout never makes this
            // request.
            getSpeciesList()
        }else{
            setUpActivityToolBar(resources.getString(R.string.add_patient))
            layoutSpecies?.visibility=View.GONE
            editTextBreed?.visibility=View.GONE
            layoutRelation?.visibility=View.VISIBLE
        }

        // No gender starts selected; onSaveButtonClick refuses to save until one is checked.
        radioGroupGender?.clearCheck()
        startFwdAnimation(this)
        setRelationsToSpinner(AppAndroidUtils.relationList)
        // Each touch listener returns false, so the touch still reaches the EditText for focus and
        // cursor; the listeners only record which field the user is editing.
        editTextDob.setOnTouchListener { _, _ ->
            isSelectDOB = true
            isEnterAgeDOB = false
            return@setOnTouchListener false
        }

        editTextYear?.setOnTouchListener { _, _ ->
            isSelectDOB = false
            isEnterAgeDOB = true
            return@setOnTouchListener false
        }

        editTextMonth?.setOnTouchListener { _, _ ->
            isSelectDOB = false
            isEnterAgeDOB = true
            return@setOnTouchListener false
        }


        if ("clinicMain" == "clinicD") {
            radioUnspecified.text = "LGBTQIA+"
        }

        // Inserts the slashes of dd/MM/yyyy while the user types. Calling setText inside
        // onTextChanged fires onTextChanged again, so the edited flag makes that nested call
        // return at once and resets itself.
        editTextDob?.addTextChangedListener(object : TextWatcher {
            var edited = false
            val dividerCharacter = "/"
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edited) {
                    edited = false
                    return
                }
                var working = getEditText()
                // Typing "1" then "2" gives working "12" with start 1 and before 0, which
                // satisfies the check in manageDateDivider, so "12/" is written. With "12/05" the
                // second call adds the next slash, giving "12/05/".
                working = manageDateDivider(working, 2, start, before)
                working = manageDateDivider(working, 5, start, before)
                edited = true
                editTextDob?.setText(working)
                // The cursor is moved to the end because setText resets it; typing in the middle
                // of the date is therefore pushed back to the end.
                editTextDob?.setSelection(editTextDob?.text?.length!!)
            }

            // Acts only when the text length equals the divider position. Forward typing appends
            // the slash. Otherwise the last character is dropped; for example, backspacing "12/"
            // leaves "12" with start 2, so "1" is written and the day digit goes with the slash.
            private fun manageDateDivider(
                working: String,
                position: Int,
                start: Int,
                before: Int
            ): String {

                var working1 = working
                if (working1.length == position) {
                    if (before <= position && start < position) {
                        working1 += dividerCharacter
                    } else {
                        working1 = working1.dropLast(1)
                    }
                }
                return working1
            }

            // Keeps at most ten characters, the length of dd/MM/yyyy, so anything typed past the
            // year is cut off.
            private fun getEditText(): String {
                return if (editTextDob?.text!!.length >= 10) editTextDob?.text.toString()
                    .substring(
                        0,
                        10
                    ) else editTextDob?.text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Checks the day once the text reaches three characters ("dd/") and the month at six
            // ("dd/MM/"), then fills the age fields when all ten characters are present.
            override fun afterTextChanged(s: Editable) {
                val currentText = editTextDob?.text.toString().trim()
                val textLength = currentText.length
                when (textLength) {
                    3 -> {
                        // For example, "35/" gives day "35", which is outside 1..31, so the whole
                        // field is cleared; "00" is rejected the same way.
                        val day = currentText.substring(0, 2)
                        // Day should not exceed 31
                        handleDayInput(day)
                    }

                    6 -> {
                        val month = currentText.substring(3, 5)
                        // Month should not exceed 12
                        handleMonthInput(month)
                    }
                }

                // Full dd/MM/yyyy date entered
                if (currentText.isNotEmpty() && currentText.length == 10) {
                    /*Set year Month*/
                    setMonthYearsInTextView(currentText)
                }

            }

            private fun handleDayInput(input: String) {
                // The slash check skips cases where the first two characters are not both digits,
                // such as "1/", before toInt runs.
                if (!input.contains("/")) {
                    val given = input.toInt()
                    if (given in 1..31) {
                        // Valid day value
                    } else {
                        // Invalid day value: clear the field and show an error
                        editTextDob?.setText("")
                        editTextDob?.error = "Day should be less than 31"

                    }
                }

            }

            private fun handleMonthInput(input: String) {
                if (!input.contains("/")) {
                    val given = input.toInt()
                    if (given in 1..12) {
                        // Valid month value
                    } else {
                        // Invalid month value: keep only the day and show an error
                        editTextDob?.setText(editTextDob?.text.toString().substring(0, 3))
                        editTextDob?.error = "Month should be less than 12"
                    }
                }

            }
        })


        // Any non-empty year text starts setMonthYear. This also fires when
        // setMonthYearsInTextView writes the computed age; setMonthYear then finds the age
        // unchanged, or isSelectDOB set, and leaves the date alone, which ends the loop.
        editTextYear?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                if (editTextYear?.text.toString().trim().isNotEmpty()) {
                    setMonthYear("fromYear")
                }
            }
        })

        editTextMonth?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The exact text "12" is cleared with an error and returns before setMonthYear. The
            // setText("") call runs this watcher again with empty text, which does nothing.
            override fun afterTextChanged(s: Editable) {
                val month = editTextMonth?.text.toString().trim()

                if (month.equals("12", true)) {
                    editTextMonth?.error = "Month should be less than 12"
                    editTextMonth?.setText("")
                    return
                }

                if (month.isNotEmpty()) {
                    setMonthYear("fromMonth")
                }
            }
        })

        // Rebuilds the breed choices for each species selection. Cat and dog get a breed spinner
        // filled from AppConstants. The prompt entry hides both breed inputs. Any other species
        // shows the free-text breed field. Matching uses display strings, so a server name must
        // equal the cat or dog resource text to get a breed list.
        spinnerSpecies.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                val selectedSpecies = parent.getItemAtPosition(position).toString()
                val breedList: MutableList<String> = ArrayList()
                this@AddPatientActivity.breedList.clear()
                if (selectedSpecies == getString(R.string.select_species)) {
                    layoutBreed?.visibility = View.GONE
                    editTextBreed.visibility = View.GONE
                } else if (selectedSpecies == getString(R.string.hint_cat)) {
                    layoutBreed?.visibility = View.VISIBLE
                    editTextBreed.visibility = View.GONE
                    breedList.addAll(AppConstants.catBreeds)
                } else if (selectedSpecies == getString(R.string.hint_dog)) {
                    layoutBreed?.visibility = View.VISIBLE
                    editTextBreed.visibility = View.GONE
                    breedList.addAll(AppConstants.dogBreeds)
                }else{
                    layoutBreed?.visibility = View.GONE
                    editTextBreed.visibility = View.VISIBLE
                }
                // Runs on every branch, so the breed spinner always holds at least its prompt and
                // "Other" entries, even while hidden.
                setBreedListToSpinner(breedList)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                layoutBreed?.visibility = View.GONE
            }
        }
    }

    /**
     * Loads species on an io thread and handles the response on the main thread. The map's values
     * feed the spinner and the whole map is kept for key lookup. A missing body or species map
     * makes !! throw inside onNext, which the lambda subscriber passes to the error handler, so
     * showServerError is shown.
     */
    private fun getSpeciesList() {
        disposableLSpecies = RetrofitApiClient.createService(ApiInterface::class.java)
            .callSpeciesList("species")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    speciesList.clear()
                    val speciesNames: MutableList<String> = ArrayList()
                    speciesNames.addAll(response.body()?.species?.values!!)
                    speciesList.putAll(response.body()?.species!!)
                    setSpeciesListToSpinner(speciesNames)
                } else if (response.code() == 401) {
                    // A 401 response is passed to the base class's authorization handling instead
                    // of being shown as an error message.
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(response)
                    showSnackBar(error.message)
                }

                dismissLoader()
            }, {
                dismissLoader()
                showServerError()
            })

    }

    private fun setSpeciesListToSpinner(species: MutableList<String>) {
        // The names are sorted before the prompt is inserted, so the prompt stays at index 0; the
        // spinner starts on it, which fires onItemSelected with the prompt and hides the breed
        // inputs.
        species.sort()
        species.add(0,getString(R.string.select_species))
        val dataAdapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, species) {}
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerSpecies.adapter = dataAdapter
    }

    /**
     * The prompt goes first and "Other" last, after sorting; for example, ["Siamese", "Bengal"]
     * becomes [Select breed, Bengal, Siamese, Other].
     */
    private fun setBreedListToSpinner(breed: MutableList<String>) {
        breed.sort()
        breed.add(0,getString(R.string.select_breed))
        breed.add(breed.size,getString(R.string.hint_other))
        val dataAdapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, breed) {}
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerBreed.adapter = dataAdapter
    }


    @SuppressLint("SetTextI18n")
    private fun setMonthYearsInTextView(selectedDob: String) {
        if (selectedDob.isNotEmpty()) {

            val convertDate = displayFormat.parse(selectedDob)
            val currentDate = Date()
            if (currentDate.before(convertDate)) {
                Toast.makeText(
                    applicationContext,
                    "You cannot select the feature date, please try again",
                    Toast.LENGTH_LONG
                ).show()
                editTextDob?.setText("")
                return
            }
            val calendar = AppDateTimeUtils.calculateAge(convertDate)
            if (calendar != null) {
                if (calendar.years > 0)
                    editTextYear?.setText("" + calendar.years)
                else
                    editTextYear?.setText("")
                if (calendar.months > 0)
                    editTextMonth?.setText("" + calendar.months)
                else
                    editTextMonth?.setText("")

                // setText puts the cursor at the start, so it is moved to the end of each field.
                editTextYear?.setSelection(editTextYear?.text.toString().trim().length)
                editTextMonth?.setSelection(editTextMonth?.text.toString().trim().length)
            }
        }

    }

    /**
     * Works the birth date out from the age fields; empty fields count as 0. With no date yet, it
     * writes today minus the years and months, for example 5 years and 2 months gives the date
     * five years and two months ago. With a date present, it recomputes that date's age and
     * rewrites the date only when the field that fired differs and the user is typing in an age
     * field.
     */
    fun setMonthYear(dataFrom: String) {
        val strFromYear = editTextYear?.text.toString()
        val strFromMonth = editTextMonth?.text.toString()

        val monthYears = if (strFromYear.isNotEmpty()) strFromYear.toInt() else 0
        val months = if (strFromMonth.isNotEmpty()) strFromMonth.toInt() else 0

         val strDob = editTextDob.text.toString()
        if (strDob.isNotEmpty()) {
            try {
                // A partly typed date such as "12/0" makes parse throw; the catch ignores it and
                // the date is left as typed.
                val convertDate = displayFormat.parse(editTextDob.text.toString())
                val calendar = AppDateTimeUtils.calculateAge(convertDate)
                if (calendar != null) {
                    if ((!dataFrom.equals("fromYear", true) || monthYears != calendar.years) &&
                        (!dataFrom.equals("fromMonth", true) || months != calendar.months)
                    ) {
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.YEAR, -monthYears)
                        calendar.add(Calendar.MONTH, -months)
                        val convertStartDate = displayFormat.format(calendar.time)

                        if (isEnterAgeDOB && !isSelectDOB) {
                            // Writing the date fires the date watcher. At ten characters it
                            // recomputes the age fields, and their watchers then find the age
                            // matching, so the chain stops.
                            editTextDob?.setText(convertStartDate)
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -monthYears)
            calendar.add(Calendar.MONTH, -months)
            val convertStartDate = displayFormat.format(calendar.time)
            // This branch does not check the touch flags, so the first year or month typed into an
            // empty form always produces a full date.
            editTextDob?.setText(convertStartDate)

        }


    }

    /**
     * Puts a prompt built from the hint text and the signed-in user's name at index 0.
     * onSaveButtonClick detects that prompt by looking for "Relation" in the selected text, so the
     * prompt must contain that word.
     */
    private fun setRelationsToSpinner(listRelation: MutableList<String>) {
        listRelation.add(
            0,
            getString(R.string.hint_relation_with) + " " + SharedPreferenceManager.getUserInfo(
                this
            ).name
        )
        val dataAdapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listRelation) {}
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerRelation.adapter = dataAdapter
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. The date check only
     * requires ten characters; the day and month ranges are enforced while typing. The name is the
     * first and last name joined by a space, so a pet with no last name gets a trailing space.
     */
    fun onSaveButtonClick(view: View) {
        if (TextUtils.isEmpty(editTextFirstName.text.toString().trim())) {
            showToast("Please enter first name")
            return
        }
        if (!isPetApp) {
            if (TextUtils.isEmpty(editTextLastName.text.toString().trim())) {
                showToast("Please enter last name")
                return
            }
        }

        if (!radioMale.isChecked && !radioFemale.isChecked && !radioUnspecified.isChecked) {
            showToast(getString(R.string.error_valid_gender))
            return
        }

        if (TextUtils.isEmpty(editTextDob.text.toString())) {
            showToast(getString(R.string.error_dob))
            return
        }


        if (editTextDob.text.toString().length != 10) {
            showToast(getString(R.string.error_valid_dob))
            return
        }

        if (!isPetApp) {
            if (spinnerRelation.selectedItem.toString().contains("Relation", true)) {
                showToast(getString(R.string.error_select_relation))
                return
            }
        }

        // Converts the checked radio button to the gender string sent to the server; the earlier
        // check guarantees that one of the three is checked.
        when (radioGroupGender.checkedRadioButtonId) {
            R.id.radioFemale -> {
                gender = getString(R.string.female)
            }

            R.id.radioMale -> {
                gender = getString(R.string.male)
            }

            R.id.radioUnspecified -> {
                gender = getString(R.string.undefined)
            }

        }
        // Read in both modes but only used when building the non-pet Child.
        val relation = spinnerRelation.selectedItem.toString()
        val name: String = editTextFirstName.text.trim().toString() + " " + editTextLastName.text.trim()
        val profilePic: String = imageUrl
        val dateOfBirth: String = editTextDob.text.toString()

        val mobile: String = editTextMobile.text.trim().toString()

        callAddPatientApi(relation, name, profilePic, gender, dateOfBirth, mobile)
    }

    /**
     * For dog or cat, returns the spinner choice, or an empty string for the prompt; choosing
     * "Other" returns that entry's text. For any other species, returns the free-text field.
     */
    private fun getBreed(): String {
        val speciesKey: String = spinnerSpecies?.selectedItem.toString()
        if (speciesKey == getString(R.string.hint_dog) || speciesKey == getString(R.string.hint_cat)) {
            return  if (spinnerBreed?.selectedItem.toString() == getString(R.string.select_breed)) "" else spinnerBreed?.selectedItem.toString()
        }else{
            return if (editTextBreed.text.toString() == getString(R.string.select_breed)) "" else editTextBreed.text.toString()
        }
    }

    /**
     * Checks connectivity before showing the loader, so going offline only shows a toast. The pet
     * Child passes null for relation and adds the species key and breed; the other Child passes
     * the relation and leaves those two out. Both convert the dd/MM/yyyy date with
     * getUTCDateFromDDMMYYYY.
     */
    private fun callAddPatientApi(
        relation: String,
        name: String,
        profilePic: String,
        gender: String,
        dateOfBirth: String,
        mobile: String
    ) {

        if (!NetworkUtilities.isInternet(this)) {
            showToast(getString(R.string.hint_networkError))
            return
        }
        val request: AddPatientRequest
        if (isPetApp) {
            val child =
                Child(
                    AppAndroidUtils.getUTCDateFromDDMMYYYY(dateOfBirth),
                    gender,
                    name,
                    profilePic,
                    null,
                    mobile,
                    firebaseToken,
                    speciesList.getKeyByValue(spinnerSpecies?.selectedItem.toString()),
                    getBreed()
                )

             request = AddPatientRequest(
                child
            )


        }else{
            val child =
                Child(
                    AppAndroidUtils.getUTCDateFromDDMMYYYY(dateOfBirth),
                    gender,
                    name,
                    profilePic,
                    relation,
                    mobile,
                    firebaseToken
                )

            request = AddPatientRequest(
                child
            )

        }
        showLoader()
        // Posts under the signed-in user's id. Every branch dismisses the loader; a success shows
        // the server message and goes to the dashboard.
        disposable = RetrofitApiClient.createService(ApiInterface::class.java)
            .callAddPatient(
                SharedPreferenceManager.getUserId(this),
                request
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    dismissLoader()
                    showToast(response.body()?.message)
                    openDashboardActivity()


                } else if (response.code() == 401) {
                    dismissLoader()
                    handleAuthorizationFailed()
                } else {
                    dismissLoader()
                    val error = ErrorUtils.parseError(response)
                    showToast(error.message)

                }

            }, {
                dismissLoader()
                showServerError()
            })

    }

    private fun getSpeciesKey(): String {
        return spinnerSpecies.selectedItem.toString()
    }

    /**
     * Clearing the task means the back button cannot return to this form after a save.
     */
    private fun openDashboardActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        startFwdAnimation(this)
    }

    fun onProfilePicImageViewClick(view: View) {
        selectImage()
    }

    /**
     * The picker opens only once storage permission is held; otherwise EasyPermissions asks under
     * code 112. Multiple mode with a maximum of 1 limits the choice to one image, and request code
     * 111 is the one onActivityResult checks.
     */
    private fun selectImage() {
        val perms: Array<String> =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            ImagePicker.with(this)
                .setFolderMode(true) // Folder mode
                .setFolderTitle("Album") // Folder title
                .setRootDirectoryName(Config.ROOT_DIR_DCIM) // Root directory name
                .setDirectoryName("Profile Photo")
                .setMultipleMode(true) // Multi selection mode
                .setShowNumberIndicator(true) // Show number indicator
                .setMaxSize(1) // Max image selection size
                .setLimitMessage("You can not select multiple images") // Selection condition message
                .setRequestCode(111) // Request code
                .start() // Start ImagePicker
        } else {
            EasyPermissions.requestPermissions(
                this,
                resources.getString(R.string.msg_runtime_permission),
                112,
                *perms
            )
        }
    }

    /**
     * Calls selectImage again after a grant so the picker opens without another tap; the request
     * code is not checked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String?>) {
        selectImage()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Handles only picker results (code 111 with RESULT_OK). Without a network it shows a toast
     * and stops before any upload. Only the first image path is uploaded, and the result comes
     * back through onSuccess or onError.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((resultCode == Activity.RESULT_OK) && requestCode == 111) {
            if (!NetworkUtilities.isInternet(this)) {
                showToast(getString(R.string.error_image_upload))
                return
            }
            try {
                val selectedImages = ImagePicker.getImages(data)
                val listOfImages: MutableList<String> = ArrayList()
                for (i in selectedImages!!.indices) {
                    listOfImages.add(selectedImages[i].path)
                }
                if (listOfImages.isNotEmpty()) {
                    AWSFileUtils(this, listOfImages[0], this).beginUpload()
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps the uploaded URL for the next save and shows it as the round profile image.
     */
    override fun onSuccess(imgUrl: String) {
        imageUrl = imgUrl
        loadCircularImage(imgUrl, imageViewProfilePic)
    }

    override fun onError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * The uploader's progress callbacks reuse the activity's loader.
     */
    override fun showProgressDialog() {
        showLoader()
    }

    override fun hideProgressDialog() {
        dismissLoader()
    }

    /**
     * A denial does nothing, so no image is picked and imageUrl stays as it was.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String?>) {
    }

    fun onCancelButtonClick(view: View) {
        onBackPressed()
    }

    /**
     * Disposing both subscriptions stops their handlers from touching views after the activity
     * stops; a save still in flight at that moment then never shows its result.
     */
    override fun onStop() {
        super.onStop()
        disposable?.dispose()
        disposableLSpecies?.dispose()
        dismissLoader()
    }

    /**
     * The back transition runs after the default back handling; onCancelButtonClick leaves the
     * form the same way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startBackAnimation(this)
    }
}
