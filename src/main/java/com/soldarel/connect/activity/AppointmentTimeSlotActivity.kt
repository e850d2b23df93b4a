/*
 * Lets the user choose an appointment time slot for one doctor at one clinic on a chosen date,
 * then hands the choice to the preview screen or the purpose-of-visit screen. Setup reads the
 * launch extras, fills the doctor header and requests slots for the header date. A weekday tap or
 * a date-picker choice moves the header date and requests slots again. Each response goes through
 * setData, which checks the clinic's morning or evening availability and fills
 * timeSlotsListFromServer; setTimeSlotData then shows the first slot on its own button and the
 * rest in the list. The choice is held either in that button's tag or in the adapter's last
 * selected position, and onListItemClick and onNextSlotButtonClick each clear the other before
 * onNextButtonClick reads whichever is set.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.AppointmentTimeSlotListAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.appointment.AppointmentTimeSlotResponse
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.appointment.Slot
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboardNotifications.AppointmentTimeslot
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.NetworkUtilities
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 * Implements OnListItemClickListener<Int> so the adapter can report a tapped row. The Int it
 * passes is never read here; the chosen row is taken from the adapter's last selected position
 * when Next is pressed.
 */
class AppointmentTimeSlotActivity : BaseActivity(), OnListItemClickListener<Int> {

    /**
     * Created once in setUpDataWithView with timeSlotsList as its data. Because it is lateinit,
     * any use before that setup throws.
     */
    private lateinit var appointmentTimeSlotListAdapter: AppointmentTimeSlotListAdapter

    /**
     * Subscription of the most recent slot request. Each new request overwrites it, and onStop
     * disposes whatever it holds at that moment.
     */
    private var disposableTimeSlots: Disposable? = null

    /**
     * True when the screen changes an existing appointment. It is read from the extras, sent with
     * every slot request, and makes Next go straight to the preview screen.
     */
    private var isEdit = false
    /**
     * Rows shown in the list below the next-slot button. Outside edit mode it holds the server
     * list without its first slot, because that slot is shown on the button. It is passed to the
     * adapter at setup and then changed in place before each notifyDataSetChanged.
     */
    private val timeSlotsList: ArrayList<Slot> = ArrayList()
    /**
     * Every slot from the latest successful response, in server order, cleared at the start of
     * each setData. Index 0 is what the next-slot button stands for in onNextButtonClick, and an
     * empty list makes Next show the no-slots dialog.
     */
    private val timeSlotsListFromServer: ArrayList<Slot> = ArrayList()
    /**
     * Slot handed to the next screen. onNextButtonClick overwrites it with the user's choice, and
     * in edit mode it is rebuilt from appointmentTimeSlot whenever the booked date is loaded.
     */
    private var selectedTimeSlot = Slot()

    /**
     * Doctor extra. Its id goes into every slot request, as an empty string when null, and its
     * name, specialization, picture and gender fill the header.
     */
    private var doctor: ChildDoctor = ChildDoctor()
    /**
     * Booked timeslot extra, read only in edit mode; its start and end times are shown as the
     * confirmed slot.
     */
    private var appointmentTimeSlot = AppointmentTimeslot()
    private var childId = ""
    private var childName = ""
    private var selectedClinicId = ""
    private var selectedClinicName = ""

    /**
     * Date text from the extras, shown unchanged in textViewDate at startup; it seeds both
     * selectedDate and currentSelectedDate.
     */
    private var headerDate = ""
    /**
     * Dash-separated date of the last request made through onCreate, a weekday tap or the date
     * picker. It is converted to UTC form before being sent.
     */
    private var selectedDate = ""
    /**
     * Dash-separated form of the launch header date, set once during setup and never changed
     * afterwards. Edit-mode behavior, the confirmed slot and the hidden Next button, applies only
     * while selectedDate equals it.
     */
    private var currentSelectedDate = ""

    /**
     * Clinic kind from the extras. "OFFLINE" and "service" read slots from appointment_slots and
     * send schedule; "ONLINE" merges the online morning and evening lists and sends an empty
     * schedule; any other value sends no request at all.
     */
    private var typeOfClinic = ""
    /**
     * A non-empty value sends a new booking from Next to the preview screen instead of the
     * purpose-of-visit screen.
     */
    private var videoFee = ""
    /**
     * Schedule extra sent with offline and service requests. setData matches it, ignoring case,
     * against Morning and Evening to pick which availability flag and message to use.
     */
    private var schedule = ""
    private var selectedAppointmentId = ""
    private var clinicLogoUrl = ""
    /**
     * This field and bookingType are read back with literal keys that must match the ones written
     * in getIntent; a missing service id reads as 0.
     */
    private var clinicServiceId = 0
    private var bookingType = ""
    /**
     * Clinic extra. Its clinic_working_day list drives the weekday row, and its custom purposes
     * list goes to the purpose-of-visit screen.
     */
    private var clinicResponse: GetClinicListResponse = GetClinicListResponse()

    /**
     * Set to "Video-consultation" only for ONLINE clinics during setup and passed only to the
     * preview screen; it stays empty in every other case.
     */
    private var purposeOfVisit = ""

    /**
     * Extra keys written by getIntent and read in setUpDataWithView; both sides must use the same
     * strings for a value to arrive.
     */
    companion object {
        private const val ARG_DOCTOR = "ARG_DOCTOR"
        private const val ARG_CHILD = "ARG_CHILD"
        private const val ARG_CHILD_NAME = "ARG_CHILD_NAME"
        private const val ARG_HEADER_DATE = "ARG_HEADER_DATE"
        private const val ARG_SCHEDULE = "ARG_SCHEDULE"
        private const val ARG_CLINIC = "ARG_CLINIC"
        private const val ARG_CLINIC_NAME = "ARG_CLINIC_NAME"
        private const val ARG_TYPE_OF_CLINIC = "ARG_TYPE_OF_CLINIC"
        private const val ARG_VIDEO_FEE = "ARG_VIDEO_FEE"
        private const val ARG_IS_EDIT = "ARG_IS_EDIT"
        private const val ARG_APPO_TIMESLOT = "ARG_APPO_TIMESLOT"
        private const val ARG_CLINIC_RESPONSE = "ARG_CLINIC_RESPONSE"
        private const val ARG_APPOINTMENT_ID = "ARG_APPOINTMENT_ID"

        /**
         * Builds the launch intent carrying every value this screen reads at startup. doctor,
         * clinicResponse and appointmentTimeSlot travel as parcelable extras. appointmentTimeSlot
         * and appointmentId are read only when isEdit is true, so new bookings can leave them at
         * their defaults.
         */
        fun getIntent(
            activity: Activity,
            doctor: ChildDoctor,
            childId: String,
            childName: String,
            headerDate: String,
            selectedClinicId: String,
            typeOfClinic: String,
            videoFee: String,
            schedule: String,
            selectedClinicName: String,
            isEdit: Boolean,
            clinicResponse: GetClinicListResponse,
            clinicServiceId: Int = 0,
            bookingType: String = "",
            appointmentTimeSlot: AppointmentTimeslot = AppointmentTimeslot(),
            appointmentId: String = ""
        ): Intent {
            val intent =
                Intent(activity, AppointmentTimeSlotActivity::class.java)
            intent.putExtra(ARG_DOCTOR, doctor)
            intent.putExtra(ARG_CHILD, childId)
            intent.putExtra(ARG_CHILD_NAME, childName)
            intent.putExtra(ARG_HEADER_DATE, headerDate)
            intent.putExtra(ARG_CLINIC, selectedClinicId)
            intent.putExtra(ARG_TYPE_OF_CLINIC, typeOfClinic)
            intent.putExtra(ARG_VIDEO_FEE, videoFee)
            intent.putExtra(ARG_SCHEDULE, schedule)
            intent.putExtra(ARG_APPO_TIMESLOT, appointmentTimeSlot)
            intent.putExtra(ARG_CLINIC_NAME, selectedClinicName)
            intent.putExtra(ARG_IS_EDIT, isEdit)
            intent.putExtra(ARG_CLINIC_RESPONSE, clinicResponse)
            // These two keys are literals rather than ARG_ constants; setUpDataWithView reads them
            // back with the same literals, so renaming one side alone loses the value.
            intent.putExtra("clinic_service_id", clinicServiceId)
            intent.putExtra("booking_type", bookingType)
            intent.putExtra(ARG_APPOINTMENT_ID, appointmentId)
            return intent
        }
    }

    /**
     * Runs when a list row is tapped. It shows Next and, if the next-slot button was the current
     * choice, turns it back to its unselected tag and look, so onNextButtonClick reads the adapter
     * position instead of the button.
     */
    override fun onListItemClick(item: Int) {
        findViewById<Button>(R.id.buttonNext).visibility = View.VISIBLE
        if (findViewById<Button>(R.id.buttonAvailableNextSlot).tag == "selected") {
            findViewById<Button>(R.id.buttonAvailableNextSlot).tag = "NotSelected"
            findViewById<Button>(R.id.buttonAvailableNextSlot).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.blue_text_color
                )
            )
            findViewById<Button>(R.id.buttonAvailableNextSlot).setBackgroundResource(R.drawable.rounded_blue_border)
        }
    }

    /**
     * The layout must be set before setUpDataWithView, which looks up every view by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_time_slot)
        setUpActivityToolBar(getString(R.string.appointment_time_slot))
        setUpDataWithView()
    }

    /**
     * Reads the extras, fills the header, starts the first slot request and wires the date and
     * weekday controls.
     */
    private fun setUpDataWithView() {
        startFwdAnimation(this@AppointmentTimeSlotActivity)
        val intent = intent

        // Mode and clinic kind are read before the adapter is built, because the adapter takes
        // typeOfClinic.
        isEdit = intent?.getBooleanExtra(ARG_IS_EDIT, false) ?: false
        typeOfClinic = intent?.getStringExtra(ARG_TYPE_OF_CLINIC) ?: ""
        videoFee = intent?.getStringExtra(ARG_VIDEO_FEE) ?: ""
        clinicResponse = intent?.getParcelableExtra(ARG_CLINIC_RESPONSE) ?: GetClinicListResponse()

        // All slot views stay hidden until a response with slots arrives.
        setViewVisibilityBasedOnData(View.GONE)
        findViewById<RecyclerView>(R.id.recyclerViewTimeSlots).layoutManager =
            LinearLayoutManager(this)
        // The adapter gets the same typeOfClinic string that decides which lists of the response
        // are read.
        appointmentTimeSlotListAdapter =
            AppointmentTimeSlotListAdapter(timeSlotsList, typeOfClinic, this)
        findViewById<RecyclerView>(R.id.recyclerViewTimeSlots).adapter =
            appointmentTimeSlotListAdapter

        selectedClinicName = intent?.getStringExtra(ARG_CLINIC_NAME) ?: ""
        childId = intent?.getStringExtra(ARG_CHILD) ?: ""
        childName = intent?.getStringExtra(ARG_CHILD_NAME) ?: ""
        selectedClinicId = intent?.getStringExtra(ARG_CLINIC) ?: ""
        // Bundle.getInt returns 0 when the key is missing, which matches the getIntent default.
        clinicServiceId = intent?.extras?.getInt("clinic_service_id") ?: 0
        bookingType = intent?.extras?.getString("booking_type") ?: ""
        doctor = intent?.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor()

        findViewById<TextView>(R.id.textViewDoctorsName)?.text =
            AppAndroidUtils.getDoctorNameWithDr(doctor.doctor_name, doctor.specialization)
        // BuildConfig.FLAVOR is the Gradle product flavor name; one flavor hides the specialist
        // line entirely, although the when below still sets its text.
        if (BuildConfig.FLAVOR == "dentalHubb") {
            findViewById<TextView>(R.id.textViewDoctorSpecialist).visibility = View.GONE
        }
        // The doctor info line is shown for two flavors, with fixed text only in the second; every
        // other flavor hides it.
        if (BuildConfig.FLAVOR == "sampleEndocrineCentre") {
            findViewById<TextView>(R.id.textViewDoctorInfo).visibility = View.VISIBLE
        } else if (BuildConfig.FLAVOR == "mysteriousMinds") {
            findViewById<TextView>(R.id.textViewDoctorInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewDoctorInfo).text =
                "The cost of consultation is computed for every 30 minutes."
        } else {
            findViewById<TextView>(R.id.textViewDoctorInfo).visibility = View.GONE
        }

        // Exact doctor_name matches replace the specialization line with fixed text. Matching is
        // case-sensitive and on the whole string, so any other spelling falls to the else branch.
        when (doctor.doctor_name) {
            "Diabetes Clinic" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = ""
            }
            "Alex Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Consultant"
            }
            "Dietitian" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = ""
            }
            "Blake Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Paediatrician and Neonatologist"
            }
            "Casey Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Alternative Medicines"
            }
            "at Twacha Clinic" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Dermatologist | Cosmetologist | Sexologist"
            }
            "Integrated Wellness" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Beauty and Wellness"
            }
            "Dana Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Diabetes, Obesity and Sports Medicine"
            }
            "Eden Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Wellness & Lifestyle Consultant"
            }
            "Finley Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Orthopaedic Surgeon | Knee Specialist"
            }
            "Dr. Gray Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Consultant Sports Medicine"
            }
            "Harper Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
            }
            "Indy Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Consultant"
            }
            "Jamie Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "OBG Physiotherapist"
            }
            "Dr. Kai Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "MBBS , MD ( NIMHANS ) , Psychiatrist,\nSexologist & De - Addiction Specialist"
                // This text holds a line break, so the view is allowed two lines.
                findViewById<TextView>(R.id.textViewDoctorSpecialist).maxLines = 2
            }
            "Logan Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
            }
            "Arthritis Clinic" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = ""
            }
            "Morgan Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "General Physician &  Sexologist"
            }
            "Noel Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Psychologist"
            }
            "Oakley Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Functional Medicine"
            }
            "Pathology" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Pathologist"
            }
            "Dr. Parker Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Consultant Cosmetologist"
            }
            "Quinn Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                    "Infertility Specialist"
            }
            "Riley Doe" -> {
                findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = "Senior Consultant"
            }
            else -> {
                // Without a name match, one flavor shows no specialization and every other flavor
                // shows the doctor's own value.
                if (BuildConfig.FLAVOR == "jivi") {
                    findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text = ""
                } else {
                    findViewById<TextView>(R.id.textViewDoctorSpecialist)?.text =
                        doctor.specialization
                }
            }
        }
        // The last argument is true only when doctor_gender equals "male" ignoring case; any other
        // value gives false.
        loadDoctorImageGenderWise(
            doctor.doctor_profile_img,
            findViewById<CircleImageView>(R.id.imageViewDocPic),
            doctor.doctor_gender.equals("male", ignoreCase = true)
        )

        schedule = intent?.getStringExtra(ARG_SCHEDULE) ?: ""
        headerDate = intent?.getStringExtra(ARG_HEADER_DATE) ?: ""
        findViewById<TextView>(R.id.textViewDate).text = headerDate

        // Both date fields start from the header; currentSelectedDate then stays fixed while
        // selectedDate follows later picks and taps.
        selectedDate = AppAndroidUtils.getDateWithDashSeparator(headerDate)
        currentSelectedDate = selectedDate

        // Edit mode rebuilds the booked slot from the timeslot extra so it can be shown as the
        // confirmed choice, and keeps the appointment id for the next screen.
        if (isEdit) {
            appointmentTimeSlot = intent?.getParcelableExtra(ARG_APPO_TIMESLOT) ?: AppointmentTimeslot()
            selectedTimeSlot = Slot(
                true,
                appointmentTimeSlot.end_time,
                appointmentTimeSlot.schedule,
                appointmentTimeSlot.start_time
            )
            // New bookings keep an empty id, which both next screens receive.
            selectedAppointmentId = intent?.getStringExtra(ARG_APPOINTMENT_ID) ?: ""
        }


        // First request, for the launch date. It is sent before the weekday row is styled; when
        // the response arrives, setData styles the row again.
        if (typeOfClinic == "OFFLINE" || typeOfClinic == "service") {
            callAppointmentTimeSlotApi(doctor.doctor_id ?: "", selectedClinicId, selectedDate, schedule)
        } else if (typeOfClinic == "ONLINE") {
            purposeOfVisit = "Video-consultation"
            callAppointmentTimeSlotApi(doctor.doctor_id ?: "", selectedClinicId, selectedDate, "")
        }


        // Order matters: applyClinicWorkingWeekDay repaints every day in its plain style, then
        // applySelectedWeekDay highlights the header's day. The reverse order would erase the
        // highlight.
        applyClinicWorkingWeekDay()
        applySelectedWeekDay()

        // Seeds the date picker with the launch date.
        val cal = Calendar.getInstance()
        cal.time = AppAndroidUtils.getDateObjFromYYYYmmDDFormat(selectedDate)

        // Local variables captured by the picker listener. Updating them after a pick makes the
        // next opening of the dialog start on the last picked day.
        var year = cal.get(Calendar.YEAR)
        var monthOfYear = cal.get(Calendar.MONTH)
        var dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)

        findViewById<TextView>(R.id.textViewDate).setOnClickListener {
            // DatePickerDialog reports a zero-based month, so the listener adds 1 before building
            // the dash date; picking the 5th of March gives pickedMonth 2 and passes month 3.
            val dpd = DatePickerDialog(
                this@AppointmentTimeSlotActivity,
                { _, pickedYear, pickedMonth, pickedDay ->
                    setHeaderDateAndCallApi(pickedDay, pickedMonth + 1, pickedYear)
                    year = pickedYear
                    monthOfYear = pickedMonth
                    dayOfMonth = pickedDay
                },
                year,
                monthOfYear,
                dayOfMonth
            )
            // Days before the current moment cannot be picked here; weekday taps go through
            // clickOnWeekDays and are not bounded by this.
            dpd.datePicker.minDate = Calendar.getInstance().timeInMillis
            dpd.show()
        }
        // Each weekday view moves the header date to that day of the header's current
        // Monday-to-Sunday week and requests slots. Days the clinic does not work are disabled by
        // applyClinicWorkingWeekDay, so their taps do not arrive.
        findViewById<TextView>(R.id.textViewMon)?.setOnClickListener {
            clickOnWeekDays("Monday")
        }
        findViewById<TextView>(R.id.textViewTue)?.setOnClickListener {
            clickOnWeekDays("Tuesday")
        }
        findViewById<TextView>(R.id.textViewWes)?.setOnClickListener {
            clickOnWeekDays("Wednesday")
        }
        findViewById<TextView>(R.id.textViewThu)?.setOnClickListener {
            clickOnWeekDays("Thursday")
        }
        findViewById<TextView>(R.id.textViewFri)?.setOnClickListener {
            clickOnWeekDays("Friday")
        }
        findViewById<TextView>(R.id.textViewSat)?.setOnClickListener {
            clickOnWeekDays("Saturday")
        }
        findViewById<TextView>(R.id.textViewSun)?.setOnClickListener {
            clickOnWeekDays("Sunday")
        }

        // Placed after the listeners because setOnClickListener makes a view clickable; setting
        // isClickable to false afterwards stops taps on the date and the weekdays for this flavor.
        when (BuildConfig.FLAVOR) {
            "gKNPhospital" -> {
                findViewById<TextView>(R.id.textViewDate).isClickable = false
                findViewById<TextView>(R.id.textViewMon).isClickable = false
                findViewById<TextView>(R.id.textViewTue).isClickable = false
                findViewById<TextView>(R.id.textViewWes).isClickable = false
                findViewById<TextView>(R.id.textViewThu).isClickable = false
                findViewById<TextView>(R.id.textViewFri).isClickable = false
                findViewById<TextView>(R.id.textViewSat).isClickable = false
                findViewById<TextView>(R.id.textViewSun).isClickable = false
            }
        }
    }

    /**
     * Moves the header to the tapped day by an offset from the header's weekday inside a week that
     * starts on Monday: offset is the index of msg minus the index of the header day, with Monday
     * 0 and Sunday 6. A positive offset uses getWeekDayDatesByAddDays, a negative one
     * getWeekDayDatesByMinusDays, and zero adds 0 days. Example: header on Thursday and a tap on
     * Monday gives 0 - 3 = -3, so three days are subtracted; a tap on Saturday gives +2.
     */
    private fun clickOnWeekDays(msg: String) {
        // Weekday of the header date before any change in this call
        val todayWeekDay =
            AppAndroidUtils.getTodayWeekDay(findViewById<TextView>(R.id.textViewDate).text.toString())
        // When the header text gives no weekday, nothing changes and no request is sent.
        if (todayWeekDay.isNotEmpty()) {
            // Each outer check compares the weekday captured above, not the rewritten header, so
            // only one block runs even after its inner branch changes the header text.
            if (todayWeekDay == "Monday") {
                if (msg == "Monday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 0
                    )
                }
                if (msg == "Tuesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Wednesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Thursday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
                if (msg == "Friday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 4
                    )
                }
                if (msg == "Saturday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 5
                    )
                }
                if (msg == "Sunday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 6
                    )
                }
            }

            if (todayWeekDay == "Tuesday") {
                if (msg == "Monday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Tuesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 0
                    )
                }
                if (msg == "Wednesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Thursday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Friday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
                if (msg == "Saturday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 4
                    )
                }
                if (msg == "Sunday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 5
                    )
                }
            }

            if (todayWeekDay == "Wednesday") {
                if (msg == "Monday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Tuesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Wednesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 0
                    )
                }
                if (msg == "Thursday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Friday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Saturday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
                if (msg == "Sunday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 4
                    )
                }
            }

            if (todayWeekDay == "Thursday") {
                if (msg == "Monday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
                if (msg == "Tuesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Wednesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Thursday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 0
                    )
                }
                if (msg == "Friday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Saturday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Sunday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
            }

            if (todayWeekDay == "Friday") {
                if (msg == "Monday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 4
                    )
                }
                if (msg == "Tuesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
                if (msg == "Wednesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Thursday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Friday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 0
                    )
                }
                if (msg == "Saturday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Sunday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
            }

            if (todayWeekDay == "Saturday") {
                if (msg == "Monday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 5
                    )
                }
                if (msg == "Tuesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 4
                    )
                }
                if (msg == "Wednesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
                if (msg == "Thursday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Friday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Saturday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 0
                    )
                }
                if (msg == "Sunday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
            }

            // Sunday is the last day of this week layout, so every other day lies behind it and is
            // reached by subtracting days.
            if (todayWeekDay == "Sunday") {
                if (msg == "Monday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 6
                    )
                }
                if (msg == "Tuesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 5
                    )
                }
                if (msg == "Wednesday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 4
                    )
                }
                if (msg == "Thursday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 3
                    )
                }
                if (msg == "Friday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 2
                    )
                }
                if (msg == "Saturday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByMinusDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 1
                    )
                }
                if (msg == "Sunday") {
                    findViewById<TextView>(R.id.textViewDate)?.text = AppAndroidUtils.getWeekDayDatesByAddDays(
                        findViewById<TextView>(R.id.textViewDate).text.toString(), 0
                    )
                }
            }

            // Runs for every recognized weekday, even when the tapped day is the one already
            // shown, so the same date is requested again.
            setWeekDaysCallApi()
        }
    }

    /**
     * Reads the date back from the header text into the selectedDate field, so the edit-mode check
     * against currentSelectedDate follows the tapped day.
     */
    private fun setWeekDaysCallApi() {
        selectedDate = AppAndroidUtils.getDateWithDashSeparator(
            findViewById<TextView>(R.id.textViewDate).text.toString()
        )
        // Same request rules as the first load: schedule for offline and service clinics, an empty
        // schedule for ONLINE, nothing for any other kind.
        if (typeOfClinic == "OFFLINE" || typeOfClinic == "service") {
            callAppointmentTimeSlotApi(doctor.doctor_id ?: "", selectedClinicId, selectedDate, schedule)
        } else if (typeOfClinic == "ONLINE") {
            callAppointmentTimeSlotApi(doctor.doctor_id ?: "", selectedClinicId, selectedDate, "")
        }
    }

    /**
     * Styles the weekday row from clinic_working_day. An empty or missing list hides the whole
     * row. Otherwise getClinicWorkingDaysAll turns it into per-day flags, and each day is drawn
     * black and enabled when its flag is true, or gray and disabled when it is false or null.
     * Every day gets the transparent circle, which clears any blue highlight left from an earlier
     * applySelectedWeekDay.
     */
    private fun applyClinicWorkingWeekDay() {
        if (clinicResponse.clinic_working_day.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llWeekDays)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llWeekDays)?.visibility = View.VISIBLE
            val clinicWorkingDays = AppAndroidUtils.getClinicWorkingDaysAll(clinicResponse.clinic_working_day ?: arrayListOf())
            // Comparing with == true treats a null flag the same as false.
            if (clinicWorkingDays.monday == true) {
                findViewById<TextView>(R.id.textViewMon).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                findViewById<TextView>(R.id.textViewMon).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewMon).isEnabled = true
            } else {
                findViewById<TextView>(R.id.textViewMon).setTextColor(
                    ContextCompat.getColor(this, R.color.gray)
                )
                findViewById<TextView>(R.id.textViewMon).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewMon).isEnabled = false
            }
            if (clinicWorkingDays.tuesday == true) {
                findViewById<TextView>(R.id.textViewTue).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                findViewById<TextView>(R.id.textViewTue).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewTue).isEnabled = true
            } else {
                findViewById<TextView>(R.id.textViewTue).setTextColor(
                    ContextCompat.getColor(this, R.color.gray)
                )
                findViewById<TextView>(R.id.textViewTue).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewTue).isEnabled = false
            }
            if (clinicWorkingDays.wednesday == true) {
                findViewById<TextView>(R.id.textViewWes).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                findViewById<TextView>(R.id.textViewWes).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewWes).isEnabled = true
            } else {
                findViewById<TextView>(R.id.textViewWes).setTextColor(
                    ContextCompat.getColor(this, R.color.gray)
                )
                findViewById<TextView>(R.id.textViewWes).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewWes).isEnabled = false
            }
            if (clinicWorkingDays.thursday == true) {
                findViewById<TextView>(R.id.textViewThu).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                findViewById<TextView>(R.id.textViewThu).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewThu).isEnabled = true
            } else {
                findViewById<TextView>(R.id.textViewThu).setTextColor(
                    ContextCompat.getColor(this, R.color.gray)
                )
                findViewById<TextView>(R.id.textViewThu).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewThu).isEnabled = false
            }
            if (clinicWorkingDays.friday == true) {
                findViewById<TextView>(R.id.textViewFri).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                findViewById<TextView>(R.id.textViewFri).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewFri).isEnabled = true
            } else {
                findViewById<TextView>(R.id.textViewFri).setTextColor(
                    ContextCompat.getColor(this, R.color.gray)
                )
                findViewById<TextView>(R.id.textViewFri).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewFri).isEnabled = false
            }
            if (clinicWorkingDays.saturday == true) {
                findViewById<TextView>(R.id.textViewSat).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                findViewById<TextView>(R.id.textViewSat).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewSat).isEnabled = true
            } else {
                findViewById<TextView>(R.id.textViewSat).setTextColor(
                    ContextCompat.getColor(this, R.color.gray)
                )
                findViewById<TextView>(R.id.textViewSat).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewSat).isEnabled = false
            }
            if (clinicWorkingDays.sunday == true) {
                findViewById<TextView>(R.id.textViewSun).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                findViewById<TextView>(R.id.textViewSun).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewSun).isEnabled = true
            } else {
                findViewById<TextView>(R.id.textViewSun).setTextColor(
                    ContextCompat.getColor(this, R.color.gray)
                )
                findViewById<TextView>(R.id.textViewSun).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, R.drawable.bg_circle_transparent
                )
                findViewById<TextView>(R.id.textViewSun).isEnabled = false
            }
        }
    }

    /**
     * Highlights the header date's weekday with blue text and the blue circle drawable. It only
     * adds the highlight and never clears the other days, so it relies on
     * applyClinicWorkingWeekDay running first. An empty or unrecognized weekday leaves the row as
     * it is.
     */
    private fun applySelectedWeekDay() {

        if (AppAndroidUtils.getTodayWeekDay(findViewById<TextView>(R.id.textViewDate).text.toString())
                .isNotEmpty()
        ) {
            when (AppAndroidUtils.getTodayWeekDay(
                findViewById<TextView>(R.id.textViewDate).text.toString()
            )) {
                "Monday" -> {
                    findViewById<TextView>(R.id.textViewMon).setTextColor(
                        ContextCompat.getColor(this, R.color.blue_header_color)
                    )
                    findViewById<TextView>(R.id.textViewMon).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, R.drawable.bg_circle_blue_10dp
                    )
                }
                "Tuesday" -> {
                    findViewById<TextView>(R.id.textViewTue).setTextColor(
                        ContextCompat.getColor(this, R.color.blue_header_color)
                    )
                    findViewById<TextView>(R.id.textViewTue).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, R.drawable.bg_circle_blue_10dp
                    )
                }
                "Wednesday" -> {
                    findViewById<TextView>(R.id.textViewWes).setTextColor(
                        ContextCompat.getColor(this, R.color.blue_header_color)
                    )
                    findViewById<TextView>(R.id.textViewWes).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, R.drawable.bg_circle_blue_10dp
                    )
                }
                "Thursday" -> {
                    findViewById<TextView>(R.id.textViewThu).setTextColor(
                        ContextCompat.getColor(this, R.color.blue_header_color)
                    )
                    findViewById<TextView>(R.id.textViewThu).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, R.drawable.bg_circle_blue_10dp
                    )
                }
                "Friday" -> {
                    findViewById<TextView>(R.id.textViewFri).setTextColor(
                        ContextCompat.getColor(this, R.color.blue_header_color)
                    )
                    findViewById<TextView>(R.id.textViewFri).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, R.drawable.bg_circle_blue_10dp
                    )
                }
                "Saturday" -> {
                    findViewById<TextView>(R.id.textViewSat).setTextColor(
                        ContextCompat.getColor(this, R.color.blue_header_color)
                    )
                    findViewById<TextView>(R.id.textViewSat).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, R.drawable.bg_circle_blue_10dp
                    )
                }
                "Sunday" -> {
                    findViewById<TextView>(R.id.textViewSun).setTextColor(
                        ContextCompat.getColor(this, R.color.blue_header_color)
                    )
                    findViewById<TextView>(R.id.textViewSun).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, R.drawable.bg_circle_blue_10dp
                    )
                }
            }
        }
    }

    /**
     * Handles a date-picker choice; month arrives already converted to 1-based.
     */
    private fun setHeaderDateAndCallApi(day: Int, month: Int, year: Int) {

        // selectedDate is updated even when the request below is skipped.
        selectedDate = AppAndroidUtils.getDateWithDashSeparator(day, month, year)

        // set header date
        val date = AppAndroidUtils.getDateMMMddYYYYformat(
            selectedDate
        )

        // Compares trimmed header strings, so picking the date already shown sends no request.
        if (findViewById<TextView>(R.id.textViewDate)?.text?.trim() != date.trim()) {
            findViewById<TextView>(R.id.textViewDate)?.text = date
            if (typeOfClinic == "OFFLINE" || typeOfClinic == "service") {
                callAppointmentTimeSlotApi(doctor.doctor_id ?: "", selectedClinicId, selectedDate, schedule)
            } else if (typeOfClinic == "ONLINE") {
                callAppointmentTimeSlotApi(doctor.doctor_id ?: "", selectedClinicId, selectedDate, "")
            }
        }
    }

    /**
     * Fetches slots for one doctor, clinic and date, and feeds a successful body into setData with
     * the same schedule value that was sent. Without a connection it shows the no-internet
     * message, hides the slot views and sends nothing.
     */
    private fun callAppointmentTimeSlotApi(
        doctorId: String,
        clinicId: String,
        appointmentDate: String,
        schedule: String
    ) {
        if (!NetworkUtilities.isInternet(this)) {
            // layoutNoInternet also serves as the panel for an empty slot list; only its text
            // tells the no-internet case from the no-slots case.
            findViewById<TextView>(R.id.textViewNoData).text = getString(R.string.no_internet_connection)
            setViewVisibilityBasedOnData(View.GONE)
            findViewById<View>(R.id.layoutNoInternet).visibility =
                View.VISIBLE
            return
        }
        // The loader is shown only when a request is actually sent.
        showLoader()

        // subscribeOn runs the request on the IO scheduler and observeOn delivers the result on
        // the main thread, where the views are changed.
        disposableTimeSlots = RetrofitApiClient.createService(ApiInterface::class.java)
            .callGetAppointmentTimeSlots(
                doctorId,
                clinicId,
                AppAndroidUtils.getUTCDateFromyyyyMMdd(appointmentDate),
                schedule, isEdit
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { appointmentTimeSlotResponse ->
                    if (appointmentTimeSlotResponse.isSuccessful) {
                        // A 2xx response with a null body also goes to setData, whose null checks
                        // then treat it as having no slots.
                        setData(appointmentTimeSlotResponse.body(), schedule)
                    } else {
                        // 401 goes to handleAuthorizationFailed; every other error code shows the
                        // message parsed from the error body.
                        if (appointmentTimeSlotResponse.code() == 401) {
                            handleAuthorizationFailed()
                        } else {
                            showAPIErrorDialog(
                                ErrorUtils.parseError(appointmentTimeSlotResponse).message
                            )
                        }
                    }
                    // Dismissed after every HTTP response, successful or not.
                    dismissLoader()
                },
                {
                    // Reached when the request fails without an HTTP response; in RxJava 2 an
                    // exception thrown by the success handler above also lands here, so the loader
                    // is still dismissed.
                    dismissLoader()
                    showServerError()
                }
            )
    }

    /**
     * Rebuilds the slot state from one response. For offline and service clinics the schedule
     * picks which availability flag to check: a missing or true flag loads the slots, and only an
     * explicit false shows the clinic's morning or evening message instead. A schedule that is
     * neither Morning nor Evening loads nothing, so the server list stays empty. ONLINE clinics
     * skip the availability check.
     */
    private fun setData(body: AppointmentTimeSlotResponse?, schedule: String) {
        timeSlotsListFromServer.clear()
        if (typeOfClinic == "OFFLINE" || typeOfClinic == "service") {
            if (schedule.isNotEmpty() && schedule.equals("Morning", ignoreCase = true)) {
                // A null body makes this comparison true, so body is non-null in the else branch
                // and is used there without a safe call.
                if (body?.clinic?.current_status?.is_available_in_morning != false) {
                    validateTimeSlotData(body)
                } else {
                    setViewsForClinicStatus()
                    findViewById<TextView>(R.id.textViewErrorClinicStatus).text =
                        body.clinic?.current_status?.morning_availibility_msg ?: ""
                }
            } else if (schedule.isNotEmpty() && schedule.equals("Evening", ignoreCase = true)) {
                if (body?.clinic?.current_status?.is_available_in_evening != false) {
                    validateTimeSlotData(body)
                } else {
                    setViewsForClinicStatus()
                    findViewById<TextView>(R.id.textViewErrorClinicStatus).text =
                        body.clinic?.current_status?.evening_availibility_msg ?: ""
                }
            }
        } else if (typeOfClinic == "ONLINE") {
            validateTimeSlotData(body)
        }

        // Hides the label and next-slot button whenever the response has no slots, including the
        // availability-message case, where setViewsForClinicStatus leaves those two views as they
        // were.
        if (typeOfClinic == "OFFLINE" || typeOfClinic == "service") {
            if (body?.appointment_slots?.slots.isNullOrEmpty()) {
                findViewById<TextView>(R.id.textViewSlotLabel).visibility = View.GONE
                findViewById<Button>(R.id.buttonAvailableNextSlot).visibility = View.GONE
            }
        } else if (typeOfClinic == "ONLINE") {
            // Same merge as validateTimeSlotData: morning slots first, then evening slots.
            val slots = ArrayList<Slot>()
            slots.addAll(body?.online_appointment_slots?.morning_slot?.slots ?: arrayListOf())
            slots.addAll(body?.online_appointment_slots?.evening_slot?.slots ?: arrayListOf())
            if (slots.isEmpty()) {
                findViewById<TextView>(R.id.textViewSlotLabel).visibility = View.GONE
                findViewById<Button>(R.id.buttonAvailableNextSlot).visibility = View.GONE
            }
        }
        // Restyles the weekday row for the date just loaded: working days first, then the
        // highlight.
        applyClinicWorkingWeekDay()
        applySelectedWeekDay()
    }

    /**
     * Fills timeSlotsListFromServer when the response has slots and hands off to setTimeSlotData;
     * otherwise it shows the no-slots message in the no-data layout and hides every slot view.
     */
    private fun validateTimeSlotData(body: AppointmentTimeSlotResponse?) {
        if (typeOfClinic == "OFFLINE" || typeOfClinic == "service") {
            if (body?.appointment_slots?.slots.isNullOrEmpty()) {
                findViewById<TextView>(R.id.textViewNoData).text = getString(R.string.no_time_slots_available)
                findViewById<View>(R.id.layoutNoInternet).visibility =
                    View.VISIBLE
                setViewVisibilityBasedOnData(View.GONE)
            } else {
                // Clears any list selection before the rows change, so an old position cannot
                // point into the new list.
                appointmentTimeSlotListAdapter.setLastSelectedPosition(-1)
                // The !! holds because this branch is reached only when the list is non-null and
                // non-empty.
                timeSlotsListFromServer.addAll(body?.appointment_slots?.slots!!)
                findViewById<View>(R.id.layoutNoInternet).visibility =
                    View.GONE
                setTimeSlotData()
            }
        } else if (typeOfClinic == "ONLINE") {
            // Morning slots are added before evening slots, so index 0, the slot on the next-slot
            // button, is the first morning slot whenever one exists.
            val slots = ArrayList<Slot>()
            slots.addAll(body?.online_appointment_slots?.morning_slot?.slots ?: arrayListOf())
            slots.addAll(body?.online_appointment_slots?.evening_slot?.slots ?: arrayListOf())
            if (slots.isEmpty()) {
                findViewById<TextView>(R.id.textViewNoData).text = getString(R.string.no_time_slots_available)
                findViewById<View>(R.id.layoutNoInternet).visibility =
                    View.VISIBLE
                setViewVisibilityBasedOnData(View.GONE)
            } else {
                appointmentTimeSlotListAdapter.setLastSelectedPosition(-1)
                timeSlotsListFromServer.addAll(slots)
                findViewById<View>(R.id.layoutNoInternet).visibility =
                    View.GONE
                setTimeSlotData()
            }
        }
    }

    /**
     * Splits timeSlotsListFromServer between the next-slot button and the list, and resets the
     * button to unselected. In edit mode on the booked date, the button shows the booked slot as
     * confirmed, Next is hidden and the list shows all server slots. In every other case the
     * button shows the first server slot and the list shows the rest.
     */
    private fun setTimeSlotData() {
        timeSlotsList.clear()
        // Both are shown up front because an earlier load or the clinic-status path may have
        // hidden them.
        findViewById<TextView>(R.id.textViewSlotLabel).visibility = View.VISIBLE
        findViewById<Button>(R.id.buttonAvailableNextSlot).visibility = View.VISIBLE
        // The video icon is added only for ONLINE clinics.
        if (typeOfClinic == "ONLINE") {
            findViewById<Button>(R.id.buttonAvailableNextSlot).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_videocam_blue_24dp, 0
            )
        }
        // Starts from the unselected tag and look; onNextButtonClick reads this tag to decide
        // between the button and the list.
        findViewById<Button>(R.id.buttonAvailableNextSlot).tag = "NotSelected"
        findViewById<Button>(R.id.buttonAvailableNextSlot).setTextColor(
            ContextCompat.getColor(this, R.color.blue_text_color)
        )
        findViewById<Button>(R.id.buttonAvailableNextSlot).setBackgroundResource(R.drawable.rounded_blue_border)

        // currentSelectedDate never changes after setup, so this branch runs only while the header
        // shows the booked date.
        if (isEdit && currentSelectedDate == selectedDate) {
            // Rebuilt on each load because onNextButtonClick may have replaced selectedTimeSlot
            // with another choice.
            selectedTimeSlot = Slot(
                true,
                appointmentTimeSlot.end_time,
                appointmentTimeSlot.schedule,
                appointmentTimeSlot.start_time
            )
            // Next stays hidden while the confirmed slot is the choice; onListItemClick shows it
            // again when a list row is tapped.
            findViewById<Button>(R.id.buttonNext).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.textViewSlotLabel).text = getString(R.string.confirmed_slot)
            findViewById<TextView>(R.id.textViewMoreSlot).text = getString(R.string.change_the_slot)
            // The booked slot's start_time and end_time must be non-null, or !! throws.
            // getTimeFromUTC turns each stored time into display text, and the two are joined with
            // a dash.
            findViewById<Button>(R.id.buttonAvailableNextSlot).text = (AppAndroidUtils.getTimeFromUTC(
                selectedTimeSlot.start_time!!
            ) +
                    "-" + AppAndroidUtils.getTimeFromUTC(selectedTimeSlot.end_time!!))
            // With one server slot or none, the list stays empty and its views keep whatever
            // visibility they had.
            if (timeSlotsListFromServer.size > 1) {
                timeSlotsList.addAll(timeSlotsListFromServer)

                setViewVisibilityBasedOnData(View.VISIBLE)
                findViewById<TextView>(R.id.textViewErrorClinicStatus).visibility =
                    View.GONE
            }
            appointmentTimeSlotListAdapter.notifyDataSetChanged()
            // callOnClick runs the button's attached click listener, if there is one.
            findViewById<Button>(R.id.buttonAvailableNextSlot).callOnClick()
        } else {
            // Next is shown, since a slot can be chosen from the button or from the list.
            findViewById<Button>(R.id.buttonNext).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewSlotLabel).text =
                getString(R.string.next_available_slot)
            findViewById<TextView>(R.id.textViewMoreSlot).text =
                getString(R.string.search_for_more_slots)
            // Index 0 exists because validateTimeSlotData calls this only with a non-empty list;
            // its start and end times must also be non-null.
            findViewById<Button>(R.id.buttonAvailableNextSlot).text = (AppAndroidUtils.getTimeFromUTC(
                timeSlotsListFromServer[0].start_time!!
            ) +
                    "-" +
                    AppAndroidUtils.getTimeFromUTC(timeSlotsListFromServer[0].end_time!!))
            if (timeSlotsListFromServer.size > 1) {
                timeSlotsList.addAll(timeSlotsListFromServer)
                // The first slot is removed because the button already shows it. Example: server
                // slots A, B, C, D give the button A and list rows B, C, D, so list position 1
                // means C.
                timeSlotsList.removeAt(0)

                setViewVisibilityBasedOnData(View.VISIBLE)
                findViewById<TextView>(R.id.textViewErrorClinicStatus).visibility =
                    View.GONE
            }
            appointmentTimeSlotListAdapter.notifyDataSetChanged()

            findViewById<TextView>(R.id.textViewSlotLabel).text =
                getString(R.string.next_available_slot)
            findViewById<TextView>(R.id.textViewMoreSlot).text =
                getString(R.string.search_for_more_slots)
        }
        // Runs after both branches, so the next-slot button's click listener fires at the end of
        // every load.
        findViewById<Button>(R.id.buttonAvailableNextSlot).callOnClick()
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), and applies
     * it to every slot view together.
     */
    private fun setViewVisibilityBasedOnData(visibility: Int) {
        findViewById<TextView>(R.id.textViewSlotLabel).visibility = visibility
        findViewById<Button>(R.id.buttonAvailableNextSlot).visibility = visibility
        findViewById<TextView>(R.id.textViewMoreSlot).visibility = visibility
        findViewById<ImageView>(R.id.iconArrowUp).visibility = visibility
        findViewById<RecyclerView>(R.id.recyclerViewTimeSlots).visibility = visibility
        findViewById<ImageView>(R.id.iconArrowDown).visibility = visibility
        findViewById<Button>(R.id.buttonNext).visibility = visibility
    }

    /**
     * Used when the clinic is unavailable for the chosen schedule. It hides the list, arrows,
     * more-slots text and Next, and shows the status text whose message setData fills in.
     */
    private fun setViewsForClinicStatus() {
        findViewById<TextView>(R.id.textViewMoreSlot).visibility = View.GONE
        findViewById<ImageView>(R.id.iconArrowUp).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerViewTimeSlots).visibility = View.GONE
        findViewById<ImageView>(R.id.iconArrowDown).visibility = View.GONE
        findViewById<Button>(R.id.buttonNext).visibility = View.GONE
        findViewById<TextView>(R.id.textViewErrorClinicStatus).visibility = View.VISIBLE
    }

    /**
     * Makes the next-slot button the current choice: tag "selected", white text, the selected
     * background, and the list's selection cleared to -1 so that onNextButtonClick uses the
     * button.
     */
    fun onNextSlotButtonClick(view: View) {
        // On the booked date in edit mode, choosing the confirmed slot keeps Next hidden.
        if (isEdit && currentSelectedDate == selectedDate) {
            findViewById<Button>(R.id.buttonNext).visibility = View.INVISIBLE
        }
        findViewById<Button>(R.id.buttonAvailableNextSlot).tag = "selected"
        findViewById<Button>(R.id.buttonAvailableNextSlot).setTextColor(
            ContextCompat.getColor(this, R.color.white)
        )
        findViewById<Button>(R.id.buttonAvailableNextSlot).setBackgroundResource(R.drawable.selected_time_slot)
        appointmentTimeSlotListAdapter.setLastSelectedPosition(-1)
        appointmentTimeSlotListAdapter.notifyDataSetChanged()
    }

    /**
     * Resolves the chosen slot and opens the next screen. The tag "selected" picks
     * timeSlotsListFromServer[0]; otherwise the adapter's last selected position indexes
     * timeSlotsList. Then edit mode or a non-empty video fee opens the preview screen, and every
     * other case opens the purpose-of-visit screen.
     */
    fun onNextButtonClick(view: View) {
        // An empty server list means no slots were loaded for the current date, which includes a
        // schedule that matched neither Morning nor Evening.
        if (timeSlotsListFromServer.isEmpty()) {
            showValidationDialog(getString(R.string.no_time_slots_available))
            return
        }

        if (findViewById<Button>(R.id.buttonAvailableNextSlot).tag == "NotSelected") {
            // Because let is inline, the return inside it leaves onNextButtonClick itself; -1
            // means no row is chosen.
            appointmentTimeSlotListAdapter.getLastSelectedPosition().let {
                if (it == -1) {
                    showValidationDialog(getString(R.string.error_select_timeslot))
                    return
                }
            }
        }

        selectedTimeSlot = if (findViewById<Button>(R.id.buttonAvailableNextSlot).tag == "selected") {
            timeSlotsListFromServer[0]
        } else {
            // The position refers to timeSlotsList, not the server list; outside edit mode it is
            // one behind the server index because the first slot was removed.
            timeSlotsList[appointmentTimeSlotListAdapter.getLastSelectedPosition()]
        }
        if (isEdit) {
            openAppointmentPreviewActivity()
        } else if (videoFee.isNotEmpty()) {
            openAppointmentPreviewActivity()
        } else {
            openAppointmentPOVActivity()
        }
    }

    /**
     * Passes the header text as the date, so the preview receives the date as shown on screen, not
     * the dash-separated selectedDate.
     */
    private fun openAppointmentPreviewActivity() {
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
                typeOfClinic,
                videoFee,
                clinicServiceId,
                bookingType,
                purposeOfVisit,
                clinicResponse
            )
        )
    }

    /**
     * Sends the same values as the preview screen except purposeOfVisit, plus the clinic's custom
     * purposes list, or an empty list when that is null.
     */
    private fun openAppointmentPOVActivity() {
        val date = findViewById<TextView>(R.id.textViewDate).text.toString()

        startActivity(
            AppointmentPOVActivity.getIntent(
                this,
                doctor,
                childId,
                childName,
                date,
                selectedTimeSlot,
                selectedClinicId,
                selectedClinicName,
                isEdit,
                selectedAppointmentId,
                clinicLogoUrl,
                typeOfClinic,
                videoFee,
                clinicServiceId,
                bookingType,
                clinicResponse.custom_purpose_of_visits ?: arrayListOf(),
                clinicResponse
            )
        )
    }

    /**
     * Disposing stops delivery of a pending slot response once the screen is stopped, and the
     * loader is dismissed so it does not stay on screen.
     */
    override fun onStop() {
        super.onStop()
        if (disposableTimeSlots != null)
            disposableTimeSlots?.dispose()
        dismissLoader()
    }

    /**
     * The back transition is started after the default back handling runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startBackAnimation(this@AppointmentTimeSlotActivity)
    }
}
