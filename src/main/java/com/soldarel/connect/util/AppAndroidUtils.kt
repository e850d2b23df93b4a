/*
 * Converts dates between the server's UTC date-time text, a local yyyy-MM-dd form and the display
 * forms. It also gathers small Android helpers for clinic days, names, images, connectivity, the
 * keyboard, toasts, dialogs and sharing. The date helpers go through parse, which turns blank or
 * unparsable text into null; each public converter then maps that null to "", to now, or to its
 * input, as noted. Each call builds new SimpleDateFormat instances, so no formatter is shared
 * across threads. Toasts and connectivity checks use App.appContext, while dialogs and intents
 * need the calling Activity.
 */
package com.soldarel.connect.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import android.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldarel.connect.R
import com.soldarel.connect.base.App
import com.soldarel.connect.model.appointment.ClinicWorkingDay
import com.soldarel.connect.model.dashboard.ChildDoctor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AppAndroidUtils {
  // The server's form is a UTC date-time; the dash form is a local yyyy-MM-dd; the display form is
  // what the screens show and read back.
  private const val UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
  /**
   * Used with Locale.US wherever text goes to or comes from the server.
   */
  private const val DASH = "yyyy-MM-dd"
  /**
   * DISPLAY and DATE take month names from the device locale, so display text parses back only
   * under the same locale.
   */
  private const val DISPLAY = "MMM dd, yyyy"
  private const val DATE = "dd MMM yyyy"
  private const val TIME = "hh:mm a"
  /**
   * Keeps a trailing space, so every string formatted with it ends in one.
   */
  private const val DATE_TIME = "dd MMM yyyy, hh:mm a "
  /**
   * The order runs Monday first; getClinicWorkingDaysAll relies on it to map index 0..6 onto
   * WorkingDays' constructor parameters.
   */
  private val WEEK_DAYS = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")

  interface OnAlertDialogSelectListener {
    fun onPositiveButtonClick()
  }

  class WorkingDays(
    var monday: Boolean? = null, var tuesday: Boolean? = null, var wednesday: Boolean? = null,
    var thursday: Boolean? = null, var friday: Boolean? = null, var saturday: Boolean? = null,
    var sunday: Boolean? = null
  )

  /**
   * Builds a new list on every read, so a caller may change the list it gets without affecting
   * later reads.
   */
  val relationList: MutableList<String>
    get() = mutableListOf(
      "Spouse", "Son", "Daughter", "Father", "Mother", "Brother", "Sister", "Grandfather", "Grandmother", "Other"
    )

  /**
   * Local forms use the device's time zone; the locale defaults to the device's unless a caller
   * passes Locale.US.
   */
  private fun local(pattern: String, locale: Locale = Locale.getDefault()) = SimpleDateFormat(pattern, locale)

  /**
   * Pins both the locale and the UTC zone, so server text is read and written the same way on
   * every device.
   */
  private fun utc(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

  private fun parse(format: SimpleDateFormat, text: String?): Date? =
    try {
      // Trims before parsing; blank or null text returns null without trying.
      if (text.isNullOrBlank()) null else format.parse(text.trim())
    } catch (e: Exception) {
      // A ParseException, or any other failure, becomes null, so callers pick their own fallback.
      null
    }

  // Accepts the server's form with or without fractional seconds.
  private fun parseUtc(text: String?): Date? = parse(utc("yyyy-MM-dd'T'HH:mm:ss"), text?.take(19))

  /**
   * Converts a UTC instant to the device's zone. For example, 08:35 UTC in a UTC+05:30 zone
   * formats as 14:05 local time.
   */
  internal fun fromUtc(text: String?, pattern: String): String = parseUtc(text)?.let { local(pattern).format(it) } ?: ""

  /**
   * Reads text as local time and writes it as UTC with .SSS and Z. For example, local midnight in
   * a UTC+05:30 zone becomes 18:30:00.000Z of the previous day.
   */
  private fun toUtc(format: SimpleDateFormat, text: String?): String = parse(format, text)?.let { utc(UTC).format(it) } ?: ""

  private fun shiftDisplayDate(date: String, days: Int): String {
    // Display text that does not parse is returned unchanged instead of as "".
    val parsed = parse(local(DISPLAY), date) ?: return date
    // Calendar.add rolls over months and years, so adding 3 days to the 30th of a 31-day month
    // lands on the 2nd of the next month.
    val calendar = Calendar.getInstance().apply { time = parsed; add(Calendar.DATE, days) }
    return local(DISPLAY).format(calendar.time)
  }

  // Dates and times between the forms

  /** Local midnight of a yyyy-MM-dd date in the server's UTC form; "" when it does not parse. */
  fun getUTCDateFromyyyyMMdd(date: String?): String = toUtc(local(DASH, Locale.US), date)

  /**
   * The slash form is day first; it returns "" when the text does not parse, never null.
   */
  fun getUTCDateFromDDMMYYYY(date: String?): String? = toUtc(local("dd/MM/yyyy", Locale.US), date)

  /**
   * Day first with the month abbreviated, in the device's zone; for example, day 5 prints as 05.
   */
  fun getDateFromUTC(date: String?): String = fromUtc(date, DATE)

  /**
   * 12-hour time with AM/PM in the device's zone: 08:35 UTC in a UTC+05:30 zone gives 02:05 PM.
   */
  fun getTimeFromUTC(date: String?): String = fromUtc(date, TIME)

  /**
   * The display form, which getDateWithDashSeparator(String) turns back into yyyy-MM-dd.
   */
  fun getDateMMMddYYYYformatFromUTC(date: String?): String = fromUtc(date, DISPLAY)

  /**
   * Date and time in one string, ending in DATE_TIME's trailing space.
   */
  fun getNotificationDateTimeFromUTC(date: String?): String = fromUtc(date, DATE_TIME)

  /**
   * Gives exactly what getTimeFromUTC gives.
   */
  fun convertDateInToHHMMA(date: String?): String = fromUtc(date, TIME)

  /**
   * Unparsable ends are dropped before joining. Two good times give something like 10:00 AM -
   * 10:15 AM, one gives just that time, and none gives "".
   */
  fun getStartAndEndTime(start: String?, end: String?): String =
    listOf(start, end).map { getTimeFromUTC(it) }.filter { it.isNotEmpty() }.joinToString(" - ")

  /**
   * The current moment, formatted in the device's zone.
   */
  fun getCurrentDateTime(): String = local(DATE_TIME).format(Date())

  /**
   * Treats the timestamp as milliseconds since the epoch and formats it in the device's zone.
   */
  fun convertTimestampIntoDate(timestamp: Long): String = local(DATE_TIME).format(Date(timestamp))

  /**
   * The month is written as given and is not adjusted, so it must be 1-based. Fields are
   * zero-padded to 4, 2 and 2 digits, so month 3 and day 7 print as 03 and 07.
   */
  fun getDateWithDashSeparator(day: Int, month: Int, year: Int): String =
    String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

  /** The display form back to yyyy-MM-dd; "" when it does not parse. */
  fun getDateWithDashSeparator(date: String): String =
    parse(local(DISPLAY), date)?.let { local(DASH, Locale.US).format(it) } ?: ""

  /**
   * yyyy-MM-dd to the display form; returns "" when it does not parse.
   */
  fun getDateMMMddYYYYformat(date: String): String = parse(local(DASH, Locale.US), date)?.let { local(DISPLAY).format(it) } ?: ""

  /**
   * Unparsable text falls back to the current moment, not to null.
   */
  fun getDateObjFromYYYYmmDDFormat(date: String): Date = parse(local(DASH, Locale.US), date) ?: Date()

  /** "Monday".."Sunday" for a display date, "" when it does not parse. */
  fun getTodayWeekDay(date: String): String = parse(local(DISPLAY), date)?.let { local("EEEE", Locale.ENGLISH).format(it) } ?: ""

  /**
   * Returns the input unchanged when it does not parse as a display date.
   */
  fun getWeekDayDatesByAddDays(date: String, days: Int): String = shiftDisplayDate(date, days)

  /**
   * Subtracts by shifting by -days; like the add form, it returns unparsable input as is.
   */
  fun getWeekDayDatesByMinusDays(date: String, days: Int): String = shiftDisplayDate(date, -days)

  // Clinic days

  /** The short names of the days whose morning (or evening) session runs, e.g. "Mon, Wed, Fri". */
  fun getClinicWorkingDays(days: ArrayList<ClinicWorkingDay>, isEvening: Boolean): String =
    WEEK_DAYS.filter { name ->
      days.any { it.day.equals(name, true) && (if (isEvening) it.evening else it.morning) == true }
    }.joinToString(", ") { it.take(3) }

  /**
   * A day counts as open when some entry names it (ignoring case) with either session true; a null
   * flag counts as closed.
   */
  fun getClinicWorkingDaysAll(days: ArrayList<ClinicWorkingDay>): WorkingDays {
    // A weekday with no entry at all gives false, so every field of the result is set, even though
    // WorkingDays' fields are nullable.
    val open = WEEK_DAYS.map { name -> days.any { it.day.equals(name, true) && (it.morning == true || it.evening == true) } }
    return WorkingDays(open[0], open[1], open[2], open[3], open[4], open[5], open[6])
  }

  // Text

  /** "Dr. " before the name, unless it already has it. */
  fun getDoctorNameWithDr(name: String?, specialization: String?): String {
    // Null, empty or whitespace-only names give "".
    if (name.isNullOrBlank()) return ""
    // The prefix check ignores case, so names starting "dr." or "DR" come back exactly as given.
    return if (name.startsWith("Dr", true)) name else "Dr. $name"
  }

  /**
   * A null list gives "", and blank entries are dropped, so MBBS, a blank and MD give "MBBS, MD".
   */
  fun convertStringArrayListToCommaSeparatedString(list: List<String>?): String =
    list.orEmpty().filter { it.isNotBlank() }.joinToString(", ")

  /** Doctors in the order of [order] (by name); those not listed keep their order after them. */
  fun sortDoctorListAsPerGivenList(list: MutableList<ChildDoctor>, order: List<String> = emptyList()): MutableList<ChildDoctor> =
    list.sortedBy { doctor -> order.indexOf(doctor.doctor_name).let { if (it < 0) order.size else it } }.toMutableList()

  // Images

  fun setChildImage(context: Activity, profileImage: String, gender: String, relationship: String, imageView: ImageView) {
    // Picks the fallback drawable by gender, ignoring case; any other gender gets the generic
    // placeholder.
    val default = when {
      // Matched before the female case; "male" and "female" are compared as whole strings, so the
      // order does not change the result.
      gender.equals("male", true) -> R.drawable.ic_member_male
      gender.equals("female", true) -> R.drawable.ic_member_female
      else -> R.drawable.ic_placeholder
    }
    // An empty URL loads the fallback directly. Otherwise the URL loads with the fallback as both
    // placeholder and error image, all circle-cropped.
    val request = Glide.with(context)
    (if (profileImage.isEmpty()) request.load(default) else request.load(profileImage))
      .apply(RequestOptions().circleCrop().placeholder(default).error(default)).into(imageView)
  }

  // Network, keyboard, toasts, transitions

  fun isNetWorkAvailableNoMsg(): Boolean = NetworkUtilities.isInternet(App.appContext)

  /** Like [isNetWorkAvailableNoMsg], and tells the user when there is no connection. */
  fun isNetWorkAvailable(): Boolean =
    isNetWorkAvailableNoMsg().also { if (!it) showLongToastMessage(App.appContext.getString(R.string.dialog_no_internet_message)) }

  /**
   * Does nothing when the activity is null or has no focused view, since hiding needs that view's
   * window token.
   */
  fun hideKeyboard(activity: Activity?) {
    val view = activity?.currentFocus ?: return
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
      .hideSoftInputFromWindow(view.windowToken, 0)
  }

  /**
   * Uses the application context, so it works without an Activity and outlives the screen that
   * asked.
   */
  fun showLongToastMessage(message: String) {
    Toast.makeText(App.appContext, message, Toast.LENGTH_LONG).show()
  }

  /**
   * Android applies this only when it is called right after startActivity or finish.
   */
  fun startFwdAnimation(activity: Activity) {
    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
  }

  // Dialogs

  private fun dialog(activity: Activity, title: String?, message: String?) =
    AlertDialog.Builder(activity, R.style.AlertDialogTheme).setTitle(title).setMessage(message).setCancelable(false)

  /**
   * Skips show() for a finishing activity, whose window can no longer host a dialog.
   */
  private fun AlertDialog.Builder.showUnlessFinishing(activity: Activity) {
    if (!activity.isFinishing) show()
  }

  /**
   * A message with no title and a single OK button that only dismisses the dialog.
   */
  fun showNeturalAlertDialog(activity: Activity, message: String?) {
    dialog(activity, null, message).setNeutralButton(R.string.dialog_ok, null).showUnlessFinishing(activity)
  }

  /**
   * Both the title and the message come from string resources.
   */
  fun showNoInternetAlertDialog(activity: Activity) {
    dialog(activity, activity.getString(R.string.dialog_no_internet_title), activity.getString(R.string.dialog_no_internet_message))
      .setNeutralButton(R.string.dialog_ok, null).showUnlessFinishing(activity)
  }

  /** Asks Yes/No; Yes reaches the listener. */
  fun openAlertDialog(activity: Activity, title: String, message: String, listener: OnAlertDialogSelectListener) {
    // dialog() sets setCancelable(false), so the dialog closes only through Yes, which calls the
    // listener, or No, which just dismisses it.
    dialog(activity, title, message)
      .setPositiveButton(R.string.dialog_yes) { _, _ -> listener.onPositiveButtonClick() }
      .setNegativeButton(R.string.dialog_no, null).showUnlessFinishing(activity)
  }

  /**
   * Shows the success icon. As the dialog cannot be cancelled, OK is its only way out and always
   * calls the listener.
   */
  fun showPositiveAlertDialog(activity: Activity, title: String, message: String, listener: OnAlertDialogSelectListener) {
    dialog(activity, title, message).setIcon(R.drawable.ic_dialog_success)
      .setPositiveButton(R.string.dialog_ok) { _, _ -> listener.onPositiveButtonClick() }.showUnlessFinishing(activity)
  }

  /**
   * The same as showPositiveAlertDialog, but with the failure icon.
   */
  fun showNegativeAlertDialog(activity: Activity, title: String, message: String, listener: OnAlertDialogSelectListener) {
    dialog(activity, title, message).setIcon(R.drawable.ic_dialog_failure)
      .setPositiveButton(R.string.dialog_ok) { _, _ -> listener.onPositiveButtonClick() }.showUnlessFinishing(activity)
  }

  // Sharing

  fun shareLink(context: Activity, text: String) {
    // A plain-text send intent with the text as its only extra.
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // Wrapping it in a chooser shows the share_via title and lets the user pick an app each time.
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)))
  }

  fun shareApp(activity: Activity?) {
    // A null activity does nothing.
    activity ?: return
    // The share_app_message string is filled with the app's name and its store page link.
    shareLink(activity, activity.getString(R.string.share_app_message, activity.getString(R.string.app_name), storeLink(activity)))
  }

  /**
   * The subject comes from feedback_subject filled with the app name; no recipient is set.
   */
  fun sendFeedback(activity: Activity) {
    val subject = activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name))
    // The mailto: scheme limits ACTION_SENDTO to apps that handle email.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, subject)
    try {
      // Without an email app, startActivity throws ActivityNotFoundException, which the catch
      // below handles.
      activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      // Tells the user that no email app was found, instead of letting the exception crash the
      // screen.
      showLongToastMessage(activity.getString(R.string.error_no_email_app))
    }
  }

  fun rateApp(activity: Activity) {
    try {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    } catch (e: ActivityNotFoundException) {
      // Falls back to the web store page for the same package.
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))))
    }
  }

  /**
   * Built from the package name; shareApp and rateApp both use it.
   */
  private fun storeLink(context: Context) = "https://play.google.com/store/apps/details?id=" + context.packageName
}
