/*
 * Shows a list of ServicesDoctors entries as RecyclerView rows, one row per entry, in list order.
 * Each bind picks a default male or female drawable from the doctor's gender and uses Glide to
 * show either that drawable or the profile image. It then fills the name, the type line and the
 * fee, and attaches a click handler. The click handler passes the bound entry to the listener
 * given at construction.
 */
package com.soldarel.connect.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.clinic.ServicesDoctors
import com.soldarel.connect.util.AppAndroidUtils

/**
 * Positions index doctorsList directly, and getItemCount returns its size, so the list must not
 * change without the adapter being notified.
 */
class ServicesDoctorsListAdapter(
    private val doctorsList: List<ServicesDoctors>,
    val onListItemClickListener: OnListItemClickListener<ServicesDoctors>
) :
    RecyclerView.Adapter<DoctorServicesViewHolder>() {


    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself;
     * parent is passed only for its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoctorServicesViewHolder {
        return DoctorServicesViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_services_doctors, parent, false)
        )
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onBindViewHolder(holder: DoctorServicesViewHolder, position: Int) {
        val doctors = doctorsList[position]

        // The ignore-case equals is false when gender or doctor_details is null, so only a
        // case-insensitive "male" gets the male icon. For example, "MALE" is male, while null or
        // "Female" falls to the female icon.
        val drawableResID = if (doctors.doctor_details?.gender.equals("male", true)) R.drawable.icon_default_male_doctor
        else R.drawable.icon_default_female_doctor

        // TextUtils.isEmpty covers both null and empty, so a missing doctor_details also shows the
        // default drawable. Both branches go through Glide, so a load still pending for a recycled
        // row is replaced.
        if (TextUtils.isEmpty(doctors.doctor_details?.profile_image))
            Glide.with(holder.itemView.context).load(drawableResID).into(holder.imageViewDocPic)
        else
            Glide.with(holder.itemView.context).load(doctors.doctor_details?.profile_image)
                .apply(RequestOptions().placeholder(drawableResID).error(drawableResID))
                .into(holder.imageViewDocPic)

        // Name and specialization may be null; formatting is left to
        // AppAndroidUtils.getDoctorNameWithDr.
        holder.textViewDoctorName.text = AppAndroidUtils.getDoctorNameWithDr(
            doctors.doctor_details?.name,
            doctors.doctor_details?.resource?.specialization
        )

        // Some entries show a fixed title instead of their specialization
        if(doctors.doctor_details?.name == "Example Doctor A"){
             // Names are matched exactly and case-sensitively from top to bottom, and the first
             // match wins. Only two branches trim the name first, so trailing spaces are tolerated
             // only there. Every branch sets the text, so a recycled row never keeps another
             // doctor's title.
             holder.textViewDocType.text = "Wellness & Lifestyle Consultant";
        }else if (doctors.doctor_details?.name?.trim() == "Example Doctor B"){
            holder.textViewDocType.text = "Infertility Specialist"
        }else if (doctors.doctor_details?.name == "Example Doctor C"){
            holder.textViewDocType.text = "OBG Physiotherapist"
        }else if (doctors.doctor_details?.name == "Pathology"){
            holder.textViewDocType.text = "Pathologist"
        }else if (doctors.doctor_details?.name?.trim() == "Example Doctor D"){
            holder.textViewDocType.text = "Orthopaedic Surgeon | Knee Specialist"
        }
        else if (doctors.doctor_details?.name == "Example Skin Centre"){
            holder.textViewDocType.text = "Dermatologist | Cosmetologist | Sexologist"
        }
        else if (doctors.doctor_details?.name == "Example Doctor E"){
            holder.textViewDocType.text = "Functional Medicine"
        }
        else if (doctors.doctor_details?.name == "Example Doctor F"){
            holder.textViewDocType.text = "Diabetes, Obesity and Sports Medicine"
        }
        else if (doctors.doctor_details?.name == "Example Doctor G"){
            holder.textViewDocType.text = "Psychologist"
        }
        else if (doctors.doctor_details?.name == "Example Doctor H"){
            holder.textViewDocType.text = "Psychologist"
        }
        else if (doctors.doctor_details?.name == "Example Doctor I"){
            holder.textViewDocType.text = "Psychologist"
        }
        else if (doctors.doctor_details?.name == "Example Doctor J"){
            holder.textViewDocType.text = "Paediatrician and Neonatologist"
        }
        else if (doctors.doctor_details?.name == "Example Doctor K"){
            holder.textViewDocType.text = "General Physician &  Sexologist"
        }
        else if (doctors.doctor_details?.name == "Example Doctor L"){
            holder.textViewDocType.text = "Senior Consultant"
        }
        else if (doctors.doctor_details?.name == "Example Doctor M"){
            holder.textViewDocType.text = "Consultant"
        }
        else if (doctors.doctor_details?.name == "Example Doctor N"){
            holder.textViewDocType.text = "Consultant"
        }
        else if (doctors.doctor_details?.name == "Example Doctor O"){
            holder.textViewDocType.text = "Alternative Medicines"
        }
        else if (doctors.doctor_details?.name == "JIVI"){
            // These four names set an empty type line; the view's visibility is not changed here.
            holder.textViewDocType.text = ""
        }
        else if (doctors.doctor_details?.name == "Arthritis Clinic"){
            holder.textViewDocType.text = ""
        }
        else if (doctors.doctor_details?.name == "Diabetes Clinic"){
            holder.textViewDocType.text = ""
        }
        else if (doctors.doctor_details?.name == "Dietitian"){
            holder.textViewDocType.text = ""
        }
        else {
            // A null specialization leaves the TextView showing no text.
            holder.textViewDocType.text = doctors.doctor_details?.resource?.specialization
        }

        // The type line is hidden for the dentalHubb hospital code
        if(BuildConfig.FLAVOR == "dentalHubb"){
            // Visibility is only ever set to GONE, never back. This stays consistent because the
            // flavor is fixed at build time, so every row in that build gets the same value.
            holder.textViewDocType.visibility = View.GONE
        }

        // Null or empty fee clears the fee field; otherwise a fee of "500" shows as the
        // hint_rupee string, a space, then "500".
        if (!(doctors.fee.isNullOrEmpty())) holder.textViewDoctorFee.text =
            holder.itemView.context.getString(R.string.hint_rupee) + " " + doctors.fee
        else holder.textViewDoctorFee.text = ""

        // The listener is reset on every bind and captures this position's entry, so a recycled
        // view reports the doctor it currently shows.
        holder.itemView.setOnClickListener { onListItemClickListener.onListItemClick(doctors) }
    }

    override fun getItemCount(): Int {
        return doctorsList.size
    }
}
