/*
 * Shows the clinic locations built into this app flavor and, when one is picked, saves its app id
 * and restarts the app at MainActivity. onCreate inflates the layout, then setUpDataWithView
 * builds the list through getClinicList and hands it to MultiClinicLocationAdapter. The activity
 * passes itself to the adapter as its OnListItemClickListener, so a tapped row arrives in
 * onListItemClick. The list is built again on each onCreate and is held only by the adapter, so
 * the activity keeps no fields of its own.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.MultiClinicLocationAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.clinic.MultiClinicLocation
import com.soldarel.connect.util.SharedPreferenceManager
import java.util.ArrayList

/**
 * The listener is typed to MultiClinicLocation so the activity itself can be handed to the adapter
 * as the row-click callback.
 */
class MultiClinicLocationActivity : BaseActivity(), OnListItemClickListener<MultiClinicLocation> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setUpDataWithView runs, because findViewById returns
        // null until it is, and the list would then never be shown.
        setContentView(R.layout.activity_multi_clinic_location)

        setUpDataWithView()
    }

    private fun setUpDataWithView() {
        startFwdAnimation(this)
        val clinicList: ArrayList<MultiClinicLocation> = getClinicList()
        // The lookup is nullable: if the layout has no recyclerViewList, the let block is skipped
        // and the screen stays empty rather than crashing.
        val rvList: RecyclerView? = findViewById(R.id.recyclerViewList)
        rvList?.let {
            // Inside let the receiver is not rebound, so this is still the activity and it becomes
            // the adapter's click listener.
            val clinicLocationAdapter = MultiClinicLocationAdapter(clinicList, this)
            rvList.adapter = clinicLocationAdapter
        }
    }

    // The clinic locations depend on the app flavor this build was made for
    private fun getClinicList(): ArrayList<MultiClinicLocation> {
        val clinicList: ArrayList<MultiClinicLocation> = ArrayList()
        // Each branch compares the flavor string exactly and is case-sensitive. A flavor that
        // matches none of them, such as "sampleFive" rather than "samplefivecliniconline", falls
        // through every branch and gets an empty list with no rows.
        if (BuildConfig.APP_FLAVOR == "drSampleOne") {
            // On each entry, name carries the area or street address and location carries the
            // hospital or clinic name.
            val location1 = MultiClinicLocation()
            location1.name = "North Side, Sample City"
            location1.location = "Sample General Hospital"
            // The appId is the only field that onListItemClick persists. Within each flavor every
            // entry has its own appId, for example drsampleone and drsampleone1.
            location1.appId = "com.soldarel.connect.drsampleone"
            clinicList.add(location1)

            val location2 = MultiClinicLocation()
            location2.name = "South Side, Sample City"
            location2.location = "Dr Sample One Clinic"
            location2.appId = "com.soldarel.connect.drsampleone1"
            clinicList.add(location2)
        } else if (BuildConfig.APP_FLAVOR == "drSampleTwo") {
            val location1 = MultiClinicLocation()
            location1.name = "East Quarter, Example Town"
            location1.location = "Example Care Hospital"
            location1.appId = "com.soldarel.connect.drsampletwo"
            clinicList.add(location1)

            val location2 = MultiClinicLocation()
            location2.name = "Lakeside, Example Town"
            location2.location = "Example Lakeside Medical Centre"
            location2.appId = "com.soldarel.connect.drsampletwo1"
            clinicList.add(location2)

            val location3 = MultiClinicLocation()
            location3.name = "1 Example Lane, Near Central Station, East Quarter, Example Town."
            location3.location = "Example Critical Care Hospital"
            location3.appId = "com.soldarel.connect.drsampletwo2"
            // Only the last three drSampleTwo entries set time, contact and isActive. Every other
            // entry keeps whatever defaults MultiClinicLocation gives those fields.
            location3.time = "-"
            location3.contact = "For appointment – 000 0000 0001"
            location3.isActive = false
            clinicList.add(location3)

            val location4 = MultiClinicLocation()
            location4.name = "2 Sample Road, Hill View."
            location4.location = "Hill View Hospital"
            location4.appId = "com.soldarel.connect.drsampletwo3"
            location4.time = "Timing: 10:00 P.M."
            location4.contact = "For appointment – 000 00000002 / 000000003"
            location4.isActive = false
            clinicList.add(location4)

            val location5 = MultiClinicLocation()
            location5.name = "Bldg. No. 3, Example Tower, Market Road, Lakeside."
            location5.location = "Example Ortho & Physio Clinic"
            location5.appId = "com.soldarel.connect.drsampletwo4"
            location5.time = "Timing: 10:00 A.M. to 11:30 A.M."
            location5.contact = "For appointment – 0000000004 / 0000000005"
            location5.isActive = false
            clinicList.add(location5)
        } else if (BuildConfig.APP_FLAVOR == "drSampleThree") {
            val location1 = MultiClinicLocation()
            location1.name = "West End, Example Town"
            location1.location = "Sample Wellness Clinic"
            location1.appId = "com.soldarel.connect.drsamplethree"
            clinicList.add(location1)

            val location2 = MultiClinicLocation()
            location2.name = "Lakeside, Example Town"
            location2.location = "Lakeside Hospital"
            location2.appId = "com.soldarel.connect.drsamplethree1"
            clinicList.add(location2)
        } else if (BuildConfig.APP_FLAVOR == "sampleFour") {
            val location1 = MultiClinicLocation()
            location1.name = "Beach Road, Sample Port"
            location1.location = "Sample Four Orthopaedic and Spine Centre"
            location1.appId = "com.soldarel.connect.samplefour"
            clinicList.add(location1)

            val location2 = MultiClinicLocation()
            location2.name = "Tech Park, Sample Port"
            location2.location = "Example Hospital (Orthopaedic Spine Department)"
            location2.appId = "com.soldarel.connect.samplefour1"
            clinicList.add(location2)
        } else if (BuildConfig.APP_FLAVOR == "samplefivecliniconline") {
            val location1 = MultiClinicLocation()
            location1.name = "Central Park, Example District"
            location1.location = "Sample Children's Hospital (Little star Clinic)"
            location1.appId = "com.soldarel.connect.samplefive.clinic.online"
            clinicList.add(location1)

            val location2 = MultiClinicLocation()
            location2.name = "Example Valley, Sample State"
            location2.location = "Sample Five Clinic"
            location2.appId = "com.soldarel.connect.samplefive.clinic.online1"
            clinicList.add(location2)
        } else if (BuildConfig.APP_FLAVOR == "sampleNeuroCentre") {
            val location1 = MultiClinicLocation()
            location1.name = "MARKET SQUARE"
            location1.location = "SAMPLE NEURO CENTRE"
            location1.appId = "com.soldarel.connect.sampleneurocentre"
            clinicList.add(location1)

            val location2 = MultiClinicLocation()
            location2.name = "WEST GARDENS"
            location2.location = "SAMPLE NEURO CENTRE"
            location2.appId = "com.soldarel.connect.sampleneurocentre1"
            clinicList.add(location2)
        } else if (BuildConfig.APP_FLAVOR == "sampleDental") {
            // sampleDental has four entries, drSampleTwo has five, and every other flavor has two.
            val location1 = MultiClinicLocation()
            location1.name = "Near Example Gate, Sample Road, Example Town, Sample State - 000001"
            location1.location = "Sample Dental"
            location1.appId = "com.soldarel.connect.sampledental"
            clinicList.add(location1)

            val location2 = MultiClinicLocation()
            location2.name = "North Road, Example Town, Sample State - 000002"
            location2.location = "Sample Dental North"
            location2.appId = "com.soldarel.connect.sampledental1"
            clinicList.add(location2)

            val location3 = MultiClinicLocation()
            location3.name = "Opp. Example Hospital, Near Sample Heart Hospital, East Road, Example Village, Sample State - 000003"
            location3.location = "Sample Dental East"
            location3.appId = "com.soldarel.connect.sampledental2"
            clinicList.add(location3)

            val location4 = MultiClinicLocation()
            location4.name = "Opp. Example bank, Near New Bus Stand, South Road, Example City, Sample State - 000004"
            location4.location = "Sample Dental South"
            location4.appId = "com.soldarel.connect.sampledental3"
            clinicList.add(location4)
        }
        // A new mutable list is returned on every call, so changes made to it by the adapter never
        // reach a later call.
        return clinicList
    }

    override fun onListItemClick(item: MultiClinicLocation) {
        // The choice is saved before MainActivity is started, so the stored app id is already in
        // place when the new task begins.
        SharedPreferenceManager.setSelectedClinicAppId(this, item.appId)
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the current task, including this screen and
        // any earlier MainActivity. Back from the new MainActivity therefore cannot return to this
        // picker.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        startFwdAnimation(this)
    }

    /**
     * The public signature with a single View parameter fits a layout onClick handler. The view
     * argument itself is not read.
     */
    fun onCancelButtonClick(view: View) {
        // Leaves the screen through the normal back behaviour without saving any clinic, so the
        // previously stored app id stays as it was.
        onBackPressed()
    }

    companion object {
        /**
         * The intent carries no extras, because this screen builds its list from the build flavor
         * alone.
         */
        fun getIntent(activity: Activity): Intent {
            return Intent(activity, MultiClinicLocationActivity::class.java)
        }
    }
}
