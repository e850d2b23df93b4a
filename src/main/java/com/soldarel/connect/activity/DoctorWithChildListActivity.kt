package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.DoctorWithChildListAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.chat.utils.chat.ChatInitHelper
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.util.AppAndroidUtils
import kotlinx.android.synthetic.main.activity_doctor_with_child_list.*

class DoctorWithChildListActivity : BaseActivity(), OnListItemClickListener<Int> {
    private var isFromServices :Boolean=false
    private var doctor: ChildDoctor = ChildDoctor()
    private var childrenList: ArrayList<Children> = ArrayList()
    private var bookingType: String = ""
    private var serviceFee: String = ""
    private var clinicServiceId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_with_child_list)
        val title = getString(R.string.select_member)
        setUpActivityToolBar(title)
        setUpDataWithView()
        checkPermissions()
    }

    private fun setUpDataWithView() {
        startFwdAnimation(this)
        doctor = intent?.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor()//get data from previous activity
        childrenList = intent?.getParcelableArrayListExtra(ARG_CHILDREN) ?: ArrayList()//get data from previous activity
        isFromServices = intent?.extras?.getBoolean("is_from_service")?:false

        if(isFromServices){
            bookingType = intent?.extras?.getString("booking_type")?:""
            serviceFee =intent?.extras?.getString("service_fee")?:""
            clinicServiceId = intent?.extras?.getInt("clinic_service_id")?:0
        }

        //operation on data for display
        textViewLabel?.text = "Book an appointment with"
        loadDoctorImageGenderWise(
            doctor.doctor_profile_img,
            imageViewDocPic,
            doctor.doctor_gender.equals("male", true)
        )

        textViewDoctorName.text = AppAndroidUtils.getDoctorNameWithDr(
            doctor.doctor_name,
            doctor.specialization
        )
        if (BuildConfig.FLAVOR == "drDoesClinic") {
            textViewDoctorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        if (BuildConfig.FLAVOR == "dentalHubb") {
            textViewDoctorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }

        if (BuildConfig.FLAVOR == "healthAvenue") {
            textViewLabel.visibility = View.GONE
        }

        if (BuildConfig.FLAVOR == "jivi") {
            textViewDocType.visibility = View.GONE
        }

        if (BuildConfig.FLAVOR == "dentalHubb") {
            textViewDocType.visibility = View.GONE
            textViewDocDegree.visibility = View.GONE
        }
        if (BuildConfig.FLAVOR == "kneeoDrJohnDoe") {
            label.text ="Book An Appointment"
        }

        when( doctor.doctor_name){

            "Aaron Hale"->{
                textViewDocType?.setText("Orthipaedic and Spine Surgeon")
                textViewDocDegree?.setText("MBBS, MS, DNB, MNAMS, FISS Korea")
            }
            "Cedric Holt"->{
                textViewDocType?.setText("Pulmonologist")
                textViewDocDegree?.setText("MBBS, DNB, DTCD, MNAMS, FCCP")
            }
            "B Corwin"->{
                textViewDocType?.setText("Consultant")
                textViewDocDegree?.setText("BHMS, MSc (Psy)")
            }
            "Ivan Brooks"->{
                textViewDocType?.setText("Internal Medicine")
                textViewDocDegree?.setText("MBBS, MD, MRCP, SCE (Endo. & Diab.)")
            }
            "Eliza Oscar"->{
                textViewDocType.setText("Ophthalmologist")
                textViewDocDegree.setText("MBBS, DRCOphth (UK)")
            }
            "Albert Norris"->{
                textViewDocType.setText("Paediatrician")
                textViewDocDegree.setText("MBBS, DCH, FIAMS")
            }
            "Philip Moore"->{
                textViewDocType?.setText("Orthopaedic Surgeon")
                textViewDocDegree?.setText("MBBS, D’Ortho, DNB Ortho")
            }
            "Gordon Carter"->{
                textViewDocType?.setText("Internal Medicine")
                textViewDocDegree?.setText("MBBS, MD, FRCP Edin")
            }
            "Rachel Adams"->{
                textViewDocType?.setText("Psychologist")
                textViewDocDegree?.setText("")
            }
            "Nora Fisher"->{
                textViewDocType?.setText("Psychologist")
                textViewDocDegree?.setText("")
            }
            "Tina Morgan"->{
                textViewDocType?.setText("Psychologist")
                textViewDocDegree?.setText("")
            }
            "Leon Turner"->{
                textViewDocType?.setText("Psychiatrist")
                textViewDocDegree?.setText("D.N.B. (Psych.), D.P.M., MNAMS")
            }
            "Hannah Ellis" ->{
                textViewDocType?.setText("OBG Physiotherapist")
                textViewDocDegree?.setText("BPT, MPT (OBG), MIAP")
            }
            "Terry Van Dyke" ->{
                textViewDocType.text = "Functional Medicine"
                textViewDocDegree.text = "MBBS"
            }
            "Bruce Henley" ->{
                textViewDocType?.setText("Rheumatologist")
                textViewDocDegree?.setText("MBBS, DGO")
            }
            "Wesley Victor Moore" ->{
                textViewDocType?.setText("Cardiologist")
                textViewDocDegree?.setText(" MBBS, M.D (Medicine) & D.M (Cardiology))")
            }
            "Nathan Cole" ->{
                textViewDocType?.setText("Diabetes, Obesity and Sports Medicine")
                textViewDocDegree?.setText("")
            }
            "Pathology" ->{
                textViewDocType?.setText("Pathologist")
                textViewDocDegree?.setText("")
            }
            "Julian Reeves" ->{
                textViewDocType.setText("Paediatrician")
                textViewDocDegree.setText("MBBS DCH MD MRCPCH (London)")
            }
            "Harold Quinn" ->{
                textViewDocType?.setText("Paediatrician and Neonatologist")
                textViewDocDegree?.setText("MBBS, DNB, Fellowship in Neonatology")
            }
            "Gloria Penn" ->{
                textViewDocType?.setText("Obstetrician & Gynecologist")
                textViewDocDegree?.setText("MBBS, DGO")
            }
            "Diana Peter Foster" -> {
                textViewDocType.setText("Obstetrician & Gynecologist")
                textViewDocDegree.setText("MBBS, DGO Mumbai")
            }
            "Daisy R Norris" -> {
                textViewDocType?.setText("Infertility Specialist")
                textViewDocDegree?.setText("MBBS, DGO, FAGE")
            }
            "Peter Alan Foster" -> {
                textViewDocType.setText("Paediatrician")
                textViewDocDegree.setText("MBBS, MD, DNB Mumbai")
            }
            "at Twacha Clinic" -> {
                textViewDocType?.setText("Dermatologist | Cosmetologist | Sexologist")
                textViewDocDegree?.setText("")
            }
            "Integrated Wellness" -> {
                textViewDocType.setText("Beauty and Wellness")
                textViewDocDegree.setText("")
            }
            "Martin Lee Ward" -> {
                textViewDocType.setText("Alternative Medicines")
                textViewDocDegree.setText("")
            }
            "Diabetes Clinic" -> {
                textViewDocType.setText("")
            }
            "Dietitian" -> {
                textViewDocType.setText("")
            }
            "Arthritis Clinic" -> {
                textViewDocType.setText("")
            }
            "Rupert James Dalton" -> {
                textViewDocType?.setText("General Physician")
                textViewDocDegree?.setText("MBBS, FRSH, CCEBDM, CCGDM, ACMDC")
            }
            "Dr. Miles Parker" -> {
                textViewDocType.setText("MBBS , MD ( NIMHANS ) , Psychiatrist,\nSexologist & De - Addiction Specialist")
                textViewDocDegree.setText("")
            }
            "Olivia Stone" -> {
                textViewDocType?.setText("Wellness & Lifestyle Consultant")
                textViewDocDegree?.setText("B.D.S, B.C.S.T, Msc(Yoga), O.F.I Member")
            }
            "Dr. Clara Clark" -> {
                textViewDocType.setText("Consultant Cosmetologist")
                textViewDocDegree?.setText(
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(
                        doctor.education_ary
                    )
                )
            }
            "Dr. Walter J Price" -> {
                textViewDocType?.setText(doctor.specialization)
                textViewDocDegree.setText("BDS, Fellowship in Aesthetic Medicine, Consultant Aesthetic Physician")
            }
            "Stanley Roy Hart" -> {
                textViewDocType?.setText("General Physician &  Sexologist")
                textViewDocDegree?.setText("")
            }
            "Dr. Karen Wells" -> {
                textViewDocType?.setText(doctor.specialization)
                textViewDocDegree.setText("MS, FRCS MS, FRCS Ophthalmologist, Aesthetic Physician")
            }
            "Samuel Reed" -> {
                textViewDocType?.setText("Paediatrician")
                textViewDocDegree?.setText("MBBS, DCH, MRCPCH, PGDPN")
            }
            "Dr. Simon Clark" -> {
                textViewDocType.setText("Consultant Sports Medicine")
                textViewDocDegree?.setText(
                    AppAndroidUtils.convertStringArrayListToCommaSeparatedString(
                        doctor.education_ary
                    )
                )
            }
            "Dr. Owen Barker" -> {
                textViewDocType?.setText(doctor.specialization)
                textViewDocDegree.setText("(BAMS, MD) Panchakarma expert, Senior Ayurveda Consultant in AYURVED HOSPITAL")
            }
            "Oscar Fleming" -> {
                textViewDocType?.setText("Paediatrician")
                textViewDocDegree?.setText("MBBS, MRCPCH, DCH (UK)")
            }
            "Victor Hughes" -> {
                textViewDocType?.setText("General Physician")
                textViewDocDegree?.setText("MBBS, Diploma in Diabetes Mellitus")
            }
            "Laura Quinn" -> {
                textViewDocType?.setText("Obestetrician & Gynecologist")
                textViewDocDegree?.setText("MBBS, DGO, DNB")
            }
            "F Whitaker" -> {
                textViewDocType?.setText("Senior Consultant")
                textViewDocDegree?.setText("BHMS, MSc (Psy), MSc (C&P)")
            }
            "Ursula Bennett" -> {
                textViewDocType?.setText("Consultant")
                textViewDocDegree?.setText("BHMS, MSc (Psy)")
            }
            "Dr. Felix Grant" -> {
                textViewDocType?.setText(doctor.specialization)
                textViewDocDegree.setText("MEM , FAEM")
            }
            "Dr. Xavier R Lowe" -> {
                textViewDocType?.setText(doctor.specialization)
                textViewDocDegree.setText("DEM , MRCEM")
            }
            "Edwin Marsh" -> {
                textViewDocType?.setText("Internal Medicine")
                textViewDocDegree?.setText("MBBS, FCCCM, MRCP, PGP")
            }
            "Quentin Blake" -> {
                textViewDocType.setText("Diabetologist")
                textViewDocDegree.setText("MBBS, DFM, PGDD, FID, FCMD")
            }
            "Robert T M" -> {
                textViewDocType?.setText( "Orthopaedic Surgeon | Knee Specialist")
                textViewDocDegree?.setText("MBBS, DNB")
            }
            else -> {
                textViewDocType?.setText( doctor.specialization)
                textViewDocDegree?.setText(AppAndroidUtils.convertStringArrayListToCommaSeparatedString(doctor.education_ary))
            }

        }

        imageViewDocPic.setBackgroundColor(
            ContextCompat.getColor(
                this@DoctorWithChildListActivity,
                android.R.color.white
            )
        )

        //initialise the adapter
        recyclerViewChildrenList.layoutManager = LinearLayoutManager(this)
        val doctorAdapter =
            DoctorWithChildListAdapter(childrenList, this@DoctorWithChildListActivity)
        recyclerViewChildrenList.adapter = doctorAdapter

        //click event on profile pic of doctor
        doctorLayout?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this@DoctorWithChildListActivity)
            startActivity(DoctorProfileActivity.getIntent(this@DoctorWithChildListActivity, this@DoctorWithChildListActivity.doctor, Children()))
        }

        // refresh the list once the unread message counts are loaded
        if (childrenList.isNotEmpty())
            ChatInitHelper.getPatientUnreadNotificationCount(
                childrenList,
                doctor
            ) {
                doctorAdapter.notifyDataSetChanged()
            }
    }

    companion object {
        const val ARG_DOCTOR: String = "ARG_DOCTOR"
        const val ARG_CHILDREN: String = "ARG_CHILDREN"
        fun getIntent(
            activity: Activity?,
            childDoctor: ChildDoctor,
            childrenList: ArrayList<Children>,
            bookingType: String= "",
            serviceFee: String= "",
            clinicServiceId:Int=0,
            isFromServices: Boolean=false
        ): Intent {
            val intent = Intent(activity, DoctorWithChildListActivity::class.java)
            intent.putExtra(ARG_DOCTOR, childDoctor)
            intent.putParcelableArrayListExtra(ARG_CHILDREN, childrenList)
            intent.putExtra("booking_type", bookingType)
            intent.putExtra("service_fee", serviceFee)
            intent.putExtra("clinic_service_id", clinicServiceId)
            intent.putExtra("is_from_service", isFromServices)
            return intent
        }
    }

    //child list item click
    override fun onListItemClick(item: Int) {
        if(isFromServices){
            startActivity(
                DoctorClinicDetailsActivity.getIntent(
                    this,
                    doctor,
                    childrenList[item],
                    bookingType,
                    serviceFee,
                    clinicServiceId
                )
            )
        }
        else{
            getDoctorClinicList(doctor, childrenList[item])
        }
        overridePendingTransition(R.anim.slide_up_info, R.anim.slide_up)
    }


    //cancel button click event
    fun onCancelButtonClick(view: View) = onBackPressed()
}
