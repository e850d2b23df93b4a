/*
 * Renders a mixed feed of dashboard activity items in a RecyclerView, picking one of eight card
 * layouts for each item from its title. getItemViewType maps the title to a view-type code,
 * onCreateViewHolder inflates the matching holder class for that code, and onBindViewHolder fills
 * the holder from the same ActivitiesDashboard entry and wires its buttons to the click listener
 * passed in. The adapter keeps a reference to the caller's mutable list, and appendInList and
 * clearItem change that list and notify the RecyclerView. Delete, like, favourite and chat
 * callbacks also receive the position captured at bind time, while the other callbacks receive
 * only the item.
 */
package com.soldarel.connect.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnDashboardNotificationItemClickListener
import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard
import com.soldarel.connect.model.dashboardNotifications.DoctorDashboard
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppDateTimeUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds the list by reference, so the caller and the adapter see the same entries. The Activity is
 * used for inflating rows, for Glide loads, for child images and for sharing.
 */
class DashboardNotificationListAdapter(
        private val notificationList: MutableList<ActivitiesDashboard>,
        val context: Activity,
        private val onDashboardNotificationItemClickListener: OnDashboardNotificationItemClickListener,
    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. Only their
     * distinctness matters to this class, so each value must differ from the others.
     * COMMON_NOTIFICATION has no branch of its own in onCreateViewHolder, but the else branch
     * covers it.
     */
    private val ADDED_CHILD = 1
    private val ADDED_DOCTOR = 2
    private val CREATED_APPOINTMENT = 3
    private val HANDOUT_SEPERATE_CARD = 4
    private val CHAT_NOTIFICATION = 501
    private val COMMON_NOTIFICATION = 101
    private val VIEW_PRESCRIPTION = 295
    private val VIEW_INVOICE = 29
    /**
     * Parses display strings back into Dates in the appointment branch. Both
     * getNotificationDateTimeFromUTC and getCurrentDateTime must produce text in this pattern, or
     * parse throws ParseException. Month names follow the device locale, so the formatting and the
     * parsing must agree on the same locale.
     */
    private var dfDate: SimpleDateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a ", Locale.getDefault())

    /**
     * ADDED_CHILD and ADDED_DOCTOR inflate the same layout but wrap it in different holder
     * classes, so onBindViewHolder can tell them apart by type. The final else serves
     * COMMON_NOTIFICATION and any code not listed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ADDED_CHILD) {
            // Child-added items get the add-doctor holder, whose button the bind step labels with
            // the child's name.
            return DashboardNotificationAddDoctor(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_add_doctor, parent, false
                )
            )
        } else if (viewType == ADDED_DOCTOR) {
            // Doctor-added items reuse the add-doctor layout, but this holder class routes binding
            // to the book-appointment branch.
            return DashboardNotificationBookAnAppointment(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_add_doctor, parent, false
                )
            )
        } else if (viewType == CREATED_APPOINTMENT) {
            return DashboardNotificationCreatedAnAppointment(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_appointment, parent, false
                )
            )
        } else if (viewType == HANDOUT_SEPERATE_CARD) {
            return DashboardHandoutSeparateCard(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_separate_handout, parent, false
                )
            )
        } else if (viewType == CHAT_NOTIFICATION) {
            return DashboardNotificationChat(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_chat_notification, parent, false
                )
            )
        } else if (viewType == VIEW_PRESCRIPTION) {
            return DashboardNotificationViewPrescription(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_prescription, parent, false
                )
            )
        } else if (viewType == VIEW_INVOICE) {
            return DashboardNotificationViewInvoice(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_invoice, parent, false
                )
            )
        } else {
            return DashboardNotificationCommon(
                LayoutInflater.from(context).inflate(
                    R.layout.item_dashboard_common_notification, parent, false
                )
            )
        }
    }

    /**
     * Adds the new items at the end and notifies only the inserted range. For example, with 10
     * items and a page of 5, the RecyclerView is told that positions 10 to 14 were inserted. An
     * empty page notifies a range of size 0.
     */
    fun appendInList(list: List<ActivitiesDashboard>) {
        val currSize = notificationList.size
        notificationList.addAll(list)
        notifyItemRangeInserted(currSize, list.size)
    }

    /**
     * Clears the list and redraws everything, but only when there is something to clear. Calling
     * it on an empty list triggers no refresh.
     */
    fun clearItem() {
        if (notificationList.size > 0) {
            notificationList.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * The branch is chosen by the holder's runtime class, which getItemViewType fixed for this
     * position. Every listener is reassigned on each bind, which replaces listeners left on a
     * recycled row. The position captured by the lambdas is the index at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Read once, so every click lambda below closes over this same entry.
        var activitiesDashboard: ActivitiesDashboard = notificationList[position]

        /*Common notification text view*/
        if (holder is DashboardNotificationCommon) {
            // Missing child fields are replaced by empty strings, so setChildImage always receives
            // non-null text.
            AppAndroidUtils.setChildImage(
                context,
                activitiesDashboard?.content?.child?.profile_image ?: "",
                activitiesDashboard.content?.child?.gender ?: "",
                activitiesDashboard.content?.child?.relationship ?: "",
                holder.imageViewChildPic
            )
            // On the common card the child comes from content.child, while the add-doctor card
            // reads the same fields directly from content.
            holder.textViewChildName.text = activitiesDashboard?.content?.child?.name
            // Uses created_at. The prescription and invoice cards show updated_at instead, and the
            // chat card treats created_at as a numeric timestamp.
            holder.textViewDate.text =
                AppAndroidUtils.getNotificationDateTimeFromUTC(activitiesDashboard.created_at)
            holder.textViewMessage.text = activitiesDashboard.description


            // Every delete button in this adapter goes through onDeleteHandoutCard with a
            // (position, item) pair, whatever the card type.
            holder.imageButtonDeleteNotification.setOnClickListener(View.OnClickListener {
                onDashboardNotificationItemClickListener.onDeleteHandoutCard(Pair(position, activitiesDashboard))
            })
        } else if (holder is DashboardNotificationAddDoctor) {
            // Here the child's image, gender and relationship sit directly on content, not under
            // content.child.
            AppAndroidUtils.setChildImage(
                context,
                activitiesDashboard.content?.profile_image ?: "",
                activitiesDashboard.content?.gender ?: "",
                activitiesDashboard.content?.relationship ?: "",
                holder.imageViewChildPic
            )
            holder.textViewChildName.text = activitiesDashboard.content?.name
            holder.textViewDate.text =
                AppAndroidUtils.getNotificationDateTimeFromUTC(activitiesDashboard.created_at)
            holder.textViewMessage.text = activitiesDashboard.description

            // Built by plain concatenation, so for a child named N the label reads "Add N's
            // doctor".
            holder.buttonNotification.text = "Add " + activitiesDashboard.content?.name + "'s doctor"
            // The add-doctor button appears only in the "soldarelConnect" flavor, and only while
            // the child has no assigned doctors. A missing count counts as 0, so the button shows.
            if (BuildConfig.FLAVOR == "soldarelConnect") {
                holder.buttonNotification.visibility =
                    if ((activitiesDashboard?.assigned_doctors_count ?: 0) <= 0) View.VISIBLE else View.GONE
            } else {
                holder.buttonNotification.visibility = View.GONE
            }
            // The listener is attached even when the button is GONE. A hidden view receives no
            // taps, so this is harmless.
            holder.buttonNotification.setOnClickListener(View.OnClickListener {
                onDashboardNotificationItemClickListener.onAddDoctorButtonClick(activitiesDashboard)
            })
            holder.imageButtonDeleteAddDoctor.setOnClickListener {
                onDashboardNotificationItemClickListener.onDeleteHandoutCard(
                    Pair(
                        position,
                        activitiesDashboard
                    )
                )
            }
        } else if (holder is DashboardNotificationBookAnAppointment) {
            // The doctor's name is followed by the specialization in parentheses. For example,
            // name N and specialization S give "N (S)".
            holder.textViewChildName.text =
                activitiesDashboard.content?.doctor?.name + " (" + activitiesDashboard.content?.doctor?.specialization + ")"
            holder.textViewDate.text =
                AppAndroidUtils.getNotificationDateTimeFromUTC(activitiesDashboard.created_at)
            holder.textViewMessage.text = activitiesDashboard.description
            holder.buttonNotification.text = "Book your first appointment"
            // setDoctorImage falls back to a gender-based icon when no profile image is set.
            setDoctorImage(activitiesDashboard?.content?.doctor, holder.imageViewChildPic)
            holder.buttonNotification.setOnClickListener(View.OnClickListener {
                onDashboardNotificationItemClickListener.onBookAnAppointmentButtonClick(activitiesDashboard)
            })
            holder.imageButtonDeleteAddDoctor.setOnClickListener {
                onDashboardNotificationItemClickListener.onDeleteHandoutCard(
                    Pair(
                        position,
                        activitiesDashboard
                    )
                )
            }
        } else if (holder is DashboardNotificationCreatedAnAppointment) {
            // Reset to hidden on every bind. Only the remote-purpose branch further down can show
            // it again.
            holder.buttonConsultNow.visibility = View.GONE
            setDoctorImage(activitiesDashboard?.content?.doctor, holder.imageViewPic1)
            AppAndroidUtils.setChildImage(
                context,
                activitiesDashboard?.content?.child?.profile_image ?: "",
                activitiesDashboard?.content?.child?.gender ?: "",
                activitiesDashboard?.content?.child?.relationship ?: "",
                holder.imageViewPic2
            )
            holder.textViewPatientName.text = activitiesDashboard?.content?.child?.name
            holder.textViewNotificationDate.text =
                AppAndroidUtils.getNotificationDateTimeFromUTC(activitiesDashboard.created_at)
            holder.textViewNotificationMessage.text = activitiesDashboard.description
            // A non-empty display_name wins. Otherwise the name is assembled by
            // getDoctorNameWithDr from the name and specialization.
            if(!activitiesDashboard.content?.doctor?.display_name.isNullOrEmpty()) {
                holder.textViewDoctorName.text = activitiesDashboard.content?.doctor?.display_name
            } else {
                holder.textViewDoctorName.text = AppAndroidUtils.getDoctorNameWithDr(
                        activitiesDashboard.content?.doctor?.name,
                        activitiesDashboard.content?.doctor?.specialization
                )
            }
            // Matches exact, case-sensitive display names. A few names get a fixed degree line,
            // and two get a fixed type line instead of their specialization. Any other name falls
            // to else, which shows the specialization and the qualifications joined by
            // convertStringArrayListToCommaSeparatedString.
            when(activitiesDashboard.content?.doctor?.display_name)
            {
                "Dr. Gina Hale" -> {
                    holder.textViewDocType.setText(activitiesDashboard.content?.doctor?.specialization)
                    holder.textViewDocDegree.setText("BDS, Fellowship in Aesthetic Medicine, Consultant Aesthetic Physician")
                }
                "Dr. Aaron Bell" -> {
                    holder.textViewDocType.setText(activitiesDashboard.content?.doctor?.specialization)
                    holder.textViewDocDegree.setText("MEM , FAEM")
                }
                "Dr. Ivan Jones" ->{
                    holder.textViewDocType.setText(activitiesDashboard.content?.doctor?.specialization)
                    holder.textViewDocDegree.setText("DEM , MRCEM")
                }
                "Dr. Kyle Lane" ->{
                    holder.textViewDocType.setText(activitiesDashboard.content?.doctor?.specialization)
                    holder.textViewDocDegree.setText("(BAMS, MD) Panchakarma expert, Senior Ayurveda Consultant in AYURVED HOSPITAL")
                }
                "Dr. Clara Dunn" ->{
                    holder.textViewDocType.setText(activitiesDashboard.content?.doctor?.specialization)
                    holder.textViewDocDegree.setText("MS, FRCS MS, FRCS Ophthalmologist, Aesthetic Physician")
                }
                "Dr. Mona Reed" ->{
                    holder.textViewDocType.setText("Consultant Cosmetologist")
                    holder.textViewDocDegree.setText(AppAndroidUtils.convertStringArrayListToCommaSeparatedString(activitiesDashboard.content?.doctor?.qualifications))
                }
                "Dr. Ethan Frost" ->{
                    holder.textViewDocType.setText("Consultant Sports Medicine")
                    holder.textViewDocDegree.setText(AppAndroidUtils.convertStringArrayListToCommaSeparatedString(activitiesDashboard.content?.doctor?.qualifications))
                }
                else ->
                {
                    holder.textViewDocType.setText(activitiesDashboard.content?.doctor?.specialization)
                    holder.textViewDocDegree.setText(AppAndroidUtils.convertStringArrayListToCommaSeparatedString(activitiesDashboard.content?.doctor?.qualifications))
                }

            }

            // Shows the start date on the first line, then "start-end" clock times on the second.
            // All three values come from content.appointment.
            holder.textViewAppointmentTime.text =
                AppAndroidUtils.getDateFromUTC(activitiesDashboard.content?.appointment?.start_time) + "\n" + AppAndroidUtils.getTimeFromUTC(
                    activitiesDashboard.content?.appointment?.start_time
                ) + "-" + AppAndroidUtils.getTimeFromUTC(activitiesDashboard.content?.appointment?.end_time)
            val clinic = activitiesDashboard.content?.clinic
            // Shows the clinic name, a newline, then each non-empty address part followed by a
            // comma with no space between parts. For example, address A, area B and an empty city
            // give "Name\nA,B,". The "" pieces add nothing.
            holder.textViewClinicAddress.text =
                clinic?.name + '\n' + checkNotNullStringForAddress(clinic?.address_attributes?.address) + "" + checkNotNullStringForAddress(
                    clinic?.address_attributes?.address_line2
                ) + "" + checkNotNullStringForAddress(clinic?.address_attributes?.area) + "" + checkNotNullStringForAddress(
                    clinic?.address_attributes?.city
                ) + "" + checkNotNullStringForAddress(clinic?.address_attributes?.postal_code)

            // The contact label and the number are shown or hidden together, so a label never
            // appears without a number.
            if (!TextUtils.isEmpty(clinic?.landline)) {
                holder.textViewClinicContact.text = clinic?.landline
                holder.textViewClinicContact.visibility = View.VISIBLE
                holder.labelContact.visibility = View.VISIBLE
            } else {
                holder.textViewClinicContact.visibility = View.GONE
                holder.labelContact.visibility = View.GONE
            }
            // Edit and cancel turn INVISIBLE rather than GONE when there is no top-level
            // appointment, so the row keeps its space, and delete is shown. The end time is read
            // from content.appointment, not from the object checked here.
            if (activitiesDashboard.appointment == null) {
                holder.textViewEdit.visibility = View.INVISIBLE
                holder.textViewCancel.visibility = View.INVISIBLE
                holder.imageButtonDeleteAppointment.visibility = View.VISIBLE
            } else {
                // The end time is turned into display text and then parsed back with dfDate. The
                // current time goes through the same path, so both Dates compare at minute
                // precision in the same format.
                val appointmentEnd = dfDate!!.parse(
                    AppAndroidUtils.getNotificationDateTimeFromUTC(
                        activitiesDashboard.content?.appointment?.end_time
                    )
                )
                val currentDate = (dfDate!!.parse(AppAndroidUtils.getCurrentDateTime()))
                // When the appointment has already ended, edit and cancel are hidden and delete
                // stays. Otherwise edit and cancel are shown. Delete is visible in both cases.
                if (appointmentEnd!=null && appointmentEnd!!.before(currentDate)) {
                    holder.textViewEdit.visibility = View.INVISIBLE
                    holder.textViewCancel.visibility = View.INVISIBLE
                    holder.imageButtonDeleteAppointment.visibility = View.VISIBLE
                } else {
                    holder.textViewEdit.visibility = View.VISIBLE
                    holder.textViewCancel.visibility = View.VISIBLE
                    holder.imageButtonDeleteAppointment.visibility = View.VISIBLE
                }

                // A "complete" status, matched exactly, overrides the time check and hides delete
                // too. A null status compares as not equal and leaves the earlier state unchanged.
                if (activitiesDashboard.appointment?.status.equals("complete")) {
                    holder.textViewEdit.visibility = View.INVISIBLE
                    holder.textViewCancel.visibility = View.INVISIBLE
                    holder.imageButtonDeleteAppointment.visibility = View.INVISIBLE
                }

            }
            // The edit, cancel, consult and pay callbacks receive only the item, not its position.
            holder.textViewEdit.setOnClickListener {
                onDashboardNotificationItemClickListener.onEditAppointmentButtonClick(
                    activitiesDashboard
                )
            }
            holder.textViewCancel.setOnClickListener {
                onDashboardNotificationItemClickListener.onCancelAppointmentButtonClick(
                    activitiesDashboard
                )
            }

            holder.imageButtonDeleteAppointment.setOnClickListener(View.OnClickListener {
                onDashboardNotificationItemClickListener.onDeleteHandoutCard(
                    Pair(
                        position,
                        activitiesDashboard
                    )
                )
            })
            holder.buttonConsultNow.setOnClickListener {
                onDashboardNotificationItemClickListener.onConsultNowButtonClick(activitiesDashboard)
            }
            holder.textViewPayNow.setOnClickListener {
                onDashboardNotificationItemClickListener.onPayNowButtonClick(activitiesDashboard)
            }
            // The label changes to "Call Now" only for tele-consultations; other purposes get the
            // layout's label back.
            if (activitiesDashboard.appointment?.purpose_of_visit == "Tele-consultation") {
                holder.buttonConsultNow.text = "Call Now"
            } else {
                holder.buttonConsultNow.setText(R.string.action_consult_now)
            }
            // Runs after the time-based visibility, so it overrides it. For these four purposes,
            // edit becomes GONE even if it was made visible above, the address is hidden and the
            // time text is replaced by the purpose name. Cancel keeps whatever state was set
            // earlier.
            when (activitiesDashboard.appointment?.purpose_of_visit) {
                "Tele-consultation", "Video-consultation", "Home Care", "Service" -> {
                    holder.textViewEdit.visibility = View.GONE
                    holder.textViewClinicAddress.visibility = View.GONE
                    holder.textViewAppointmentTime.text = activitiesDashboard.appointment?.purpose_of_visit
                    // Pay Now depends only on whether a non-empty payment link is present.
                    var paymentLink = activitiesDashboard.appointment?.teleconsultation_payment_link
                    if (!paymentLink.isNullOrEmpty()) {
                        holder.textViewPayNow.visibility = View.VISIBLE
                    } else {
                        holder.textViewPayNow.visibility = View.GONE
                    }
                    // Consult button only on the appointment day, once payment is no longer being requested
                    if ((!activitiesDashboard.appointment?.show_video_consultation_link.isNullOrEmpty()) && activitiesDashboard.description!=null  && (!activitiesDashboard.description!!.contains("requested payment")) && AppDateTimeUtils.isToday(activitiesDashboard.appointment?.start_time?.split("T")?.get(0))) {
                        holder.buttonConsultNow.visibility = View.VISIBLE
                    } else {
                        holder.buttonConsultNow.visibility = View.GONE
                    }
                }
                else -> {
                    // The explicit true check treats a null lab flag the same as false. Lab
                    // appointments hide consult, edit and the address, and they show "Lab Test" in
                    // place of the time.
                    if (activitiesDashboard.appointment?.is_connected_lab != null && activitiesDashboard.appointment?.is_connected_lab == true) {
                        holder.buttonConsultNow.visibility = View.GONE
                        holder.textViewEdit.visibility = View.GONE
                        holder.textViewClinicAddress.visibility = View.GONE
                        holder.textViewAppointmentTime.text = "Lab Test"
                        // Same payment-link rule as for the remote purposes.
                        var paymentLink = activitiesDashboard.appointment?.teleconsultation_payment_link
                        if (!paymentLink.isNullOrEmpty()) {
                            holder.textViewPayNow.visibility = View.VISIBLE
                        } else {
                            holder.textViewPayNow.visibility = View.GONE
                        }
                        if ((!activitiesDashboard.appointment?.show_video_consultation_link.isNullOrEmpty()) && activitiesDashboard.description!=null && !activitiesDashboard.description!!.contains("requested payment")) {
                            holder.buttonConsultNow.visibility = View.GONE
                        } else {
                            holder.buttonConsultNow.visibility = View.GONE
                        }
                    } else {
                        // In-clinic visits bring the address back and hide Pay Now, since a
                        // recycled holder may have changed them for a remote or lab item.
                        holder.textViewClinicAddress.visibility = View.VISIBLE
                        holder.textViewPayNow.visibility = View.GONE
                    }
                }

            }
        } else if (holder is DashboardHandoutSeparateCard) {
            // The handout card shows the doctor, the child, the handout title, and a banner loaded
            // from content.banner.
            setDoctorImage(activitiesDashboard?.content?.doctor, holder.imageViewDocPic)
            AppAndroidUtils.setChildImage(
                context,
                activitiesDashboard?.content?.child?.profile_image ?: "",
                activitiesDashboard.content?.child?.gender ?: "",
                activitiesDashboard.content?.child?.relationship ?: "",
                holder.imageViewKidPic
            )
            holder.textViewKidName.text = activitiesDashboard?.content?.child?.name
            holder.textViewDateNotification.text =
                AppAndroidUtils.getNotificationDateTimeFromUTC(activitiesDashboard.created_at)
            holder.textViewHandoutTitle.text = activitiesDashboard.description
            holder.textViewHandoutName.text = activitiesDashboard.content?.name

            // The banner is center-cropped. The thumbnail icon is shown while it loads and when
            // the load fails.
            Glide.with(context)
                .load(activitiesDashboard.content?.banner)
                .apply(
                    RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.icon_photo_thumbnail)
                        .error(R.drawable.icon_photo_thumbnail)
                )
                .into(holder.imageViewHandout)

            // Null handout flags count as unchecked. Setting isChecked here does not fire the
            // click listeners below, which react only to taps.
            holder.checkboxLike.isChecked = activitiesDashboard.handout?.mark_as_liked ?: false
            holder.checkboxFavourite.isChecked = activitiesDashboard.handout?.mark_as_favourite ?: false
            // A deleted handout shows only the delete button and hides sharing, and any other
            // value, including null, does the reverse. Both branches set both views, so a recycled
            // row cannot keep the wrong state.
            if (activitiesDashboard.deleted_handout == true) {
                holder.imageButtonDeleteCard.visibility = View.VISIBLE
                holder.layoutShare.visibility = View.GONE
            } else {
                holder.imageButtonDeleteCard.visibility = View.GONE
                holder.layoutShare.visibility = View.VISIBLE
            }

            holder.textViewShare.setOnClickListener {
                // HTML handouts get a public link built from their slug. Other types share the
                // file URL, or an empty string when it is missing.
                val link = if (activitiesDashboard.content?.handout_type == "HTML") {
                    "https://api.handouts.example/public_handout/" + activitiesDashboard.content?.slug
                } else {
                    activitiesDashboard.content?.file ?: ""
                }
                // The shared text is the handout name, a space, the link, then an install line
                // that ends with this app's package name.
                AppAndroidUtils.shareLink(
                    context,
                    activitiesDashboard.content?.name + " " + link+" Install application from https://play.google.com/store/apps/details?id="+context.packageName
                )
            }
            holder.imageButtonDeleteCard.setOnClickListener {
                onDashboardNotificationItemClickListener.onDeleteHandoutCard(
                    Pair(
                        position,
                        activitiesDashboard
                    )
                )
            }
            // A tap anywhere on the card opens the handout. The like, favourite and share controls
            // have their own listeners.
            holder.cardViewHandout.setOnClickListener {
                onDashboardNotificationItemClickListener.onHandoutItemClick(activitiesDashboard)
            }

            // isChecked is read inside the click listener, after the tap has toggled it, so the
            // callback receives the new state.
            holder.checkboxFavourite.setOnClickListener {
                onDashboardNotificationItemClickListener.onClickOfFavouriteButton(
                    holder.checkboxFavourite.isChecked,
                    Pair(position, activitiesDashboard)
                )
            }
            // Works like favourite: the new checked state is sent together with the (position,
            // item) pair.
            holder.checkboxLike.setOnClickListener {
                onDashboardNotificationItemClickListener.onClickOfLikeButton(
                    holder.checkboxLike.isChecked,
                    Pair(position, activitiesDashboard)
                )
            }
        } else if (holder is DashboardNotificationChat) {
            // The chat card shows the doctor's and child's images, the child's name, a date from
            // created_at, and two text lines.
            setDoctorImage(activitiesDashboard?.content?.doctor, holder.imageViewDoctorChat)
            AppAndroidUtils.setChildImage(
                context,
                activitiesDashboard?.content?.child?.profile_image ?: "",
                activitiesDashboard.content?.child?.gender ?: "",
                activitiesDashboard.content?.child?.relationship ?: "",
                holder.imageViewChildPicChat
            )
            holder.textViewChildNameChat.text = activitiesDashboard?.content?.child?.name
            // Chat items carry created_at as a number-like value. A missing value becomes 0L
            // before conversion.
            holder.textViewDateChat.text =
                AppAndroidUtils.convertTimestampIntoDate((activitiesDashboard.created_at?.toLong() ?: 0L))
            holder.textViewChatNotificationMessage.text = activitiesDashboard.updated_at
            holder.textViewChatMessage.text = activitiesDashboard.description

            // Unlike the delete and like callbacks, chat passes the item and the position as
            // separate arguments rather than as a Pair.
            holder.textViewChatNow.setOnClickListener(View.OnClickListener {
                onDashboardNotificationItemClickListener.onChatNowButtonClick(
                    activitiesDashboard,
                    position
                )
            })
        } else if (holder is DashboardNotificationViewPrescription) {
            // The prescription card follows the common layout pattern, but its date comes from
            // updated_at.
            AppAndroidUtils.setChildImage(
                context,
                activitiesDashboard?.content?.child?.profile_image ?: "",
                activitiesDashboard.content?.child?.gender ?: "",
                activitiesDashboard.content?.child?.relationship ?: "",
                holder.imageViewPrescribeChildPic
            )
            holder.textViewPrescribeName.text = activitiesDashboard?.content?.child?.name
            holder.textViewPrescribeDate.text =
                AppAndroidUtils.getNotificationDateTimeFromUTC(activitiesDashboard.updated_at)
            holder.textViewPrescriptionMessage.text = activitiesDashboard.description

            // Viewing a prescription passes only the item. Deleting passes the (position, item)
            // pair below.
            holder.textViewViewPrescription.setOnClickListener(View.OnClickListener {
                onDashboardNotificationItemClickListener.onViewPrescriptionClick(
                    activitiesDashboard
                )
            })
            holder.imageButtonDeleteViewPrescription.setOnClickListener {
                onDashboardNotificationItemClickListener.onDeleteHandoutCard(
                    Pair(
                        position,
                        activitiesDashboard
                    )
                )
            }
        } else if (holder is DashboardNotificationViewInvoice) {
            // The invoice card mirrors the prescription card: the child from content.child and the
            // date from updated_at.
            AppAndroidUtils.setChildImage(
                context,
                activitiesDashboard?.content?.child?.profile_image ?: "",
                activitiesDashboard?.content?.child?.gender ?: "",
                activitiesDashboard.content?.child?.relationship ?: "",
                holder.imageViewInvoiceChildPic
            )
            holder.textViewInvoiceName.text = activitiesDashboard?.content?.child?.name
            holder.textViewInvoiceDate.text =
                AppAndroidUtils.getNotificationDateTimeFromUTC(activitiesDashboard.updated_at)
            holder.textViewInvoiceMessage.text = activitiesDashboard.description
            holder.textViewViewInvoice.setOnClickListener(View.OnClickListener {
                onDashboardNotificationItemClickListener.onViewInvoiceClick(activitiesDashboard)
            })
            holder.imageButtonDeleteViewInvoice.setOnClickListener {
                onDashboardNotificationItemClickListener.onDeleteHandoutCard(
                    Pair(
                        position,
                        activitiesDashboard
                    )
                )
            }
        }
    }

    /**
     * Always equals the size of the shared list, so any change made outside the adapter needs its
     * own notify call.
     */
    override fun getItemCount(): Int {
        return notificationList.size
    }

    /**
     * Compares the title while ignoring case. Two titles each map to the appointment card and two
     * to the handout card. For example, "appointment updated" gives CREATED_APPOINTMENT. A null
     * title matches nothing and falls to COMMON_NOTIFICATION, as does any unknown title.
     */
    override fun getItemViewType(position: Int): Int {
        val title = notificationList[position].title
        return when {
            title.equals("Child Added", true) -> ADDED_CHILD
            title.equals("Doctor added", true) -> ADDED_DOCTOR
            title.equals("Appointment Created", true) -> CREATED_APPOINTMENT
            title.equals("Appointment Updated", true) -> CREATED_APPOINTMENT
            title.equals("Handout", true) -> HANDOUT_SEPERATE_CARD
            title.equals("Automated Handout", true) -> HANDOUT_SEPERATE_CARD
            title.equals("Chat Notification", true) -> CHAT_NOTIFICATION
            title.equals("Appointment Prescription", true) -> VIEW_PRESCRIPTION
            title.equals("Appointment Invoice", true) -> VIEW_INVOICE
            else -> COMMON_NOTIFICATION
        }
    }

    /**
     * A gender of "male", in any case, picks the male icon. Anything else, including null, picks
     * the female icon. With no profile image, the icon is loaded directly. Otherwise user_img is
     * shown while the image loads, and the gender icon is shown if the load fails.
     */
    private fun setDoctorImage(doctorDashboard: DoctorDashboard?, userImg: CircleImageView) {
        var defaultImage =
            if (doctorDashboard?.gender.equals("male", true)) R.drawable.ic_male_doctor else R.drawable.ic_female_doctor
        if (doctorDashboard?.profile_image.isNullOrEmpty()) {
            Glide.with(context)
                .load(defaultImage)
                .into(userImg)
        } else {
            Glide.with(context)
                .load(doctorDashboard?.profile_image)
                .apply(RequestOptions().placeholder(R.drawable.user_img).error(defaultImage))
                .into(userImg)
        }
    }

    /**
     * Returns "" for null, empty or the literal text "null" in any case. Otherwise it returns the
     * value followed by a comma. For example, "Main St" gives "Main St," and "NULL" gives "".
     */
    private fun checkNotNullStringForAddress(string: String?): String {
        return if (TextUtils.isEmpty(string) || string.equals("null", true)) "" else "$string,"
    }
}
