package com.soldarel.connect.support

import com.soldarel.connect.model.appointment.Payment
import com.soldarel.connect.model.appointment.PaymentRequest
import com.soldarel.connect.model.appointment.TeleVideoAppointment
import com.soldarel.connect.model.appointment.TeleVideoAppointmentRequest
import com.soldarel.connect.model.appointment.TeleVideoAppointmentResponse
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone

/** Prepaid video visits with Dr Asha Rao (101) today, booked and paid through the app's own calls. */
object PrepaidVisits {
  private val api get() = RetrofitApiClient.createService(ApiInterface::class.java)

  /** Moves the default time zone to where it is now about 08:15, so today's 10:00 and 11:00 lie ahead whenever
   *  the tests run; answers the zone to put back. */
  fun morningZone(): TimeZone {
    val before = TimeZone.getDefault()
    val offset = (495 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60).let { if (it < -720) it + 1440 else it }
    TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)))
    return before
  }

  /** Books [childId] today at [hour]:00 (clinic 1, or clinic 2 on Sundays), waiting for payment. */
  fun book(childId: String, hour: Int): TeleVideoAppointmentResponse {
    val today = LocalDate.now()
    val start = today.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toString()
    val clinic = if (today.dayOfWeek == DayOfWeek.SUNDAY) "2" else "1"
    val visit = TeleVideoAppointment(today.toString(), childId, clinic, "101", null, start, "Morning", "Video-consultation", null, true, null)
    val booked = api.createAppointmentBeforePayment(TeleVideoAppointmentRequest("300", visit, Payment())).blockingFirst()
    check(booked.isSuccessful) { booked.errorBody()?.string().orEmpty() }
    return booked.body()!!
  }

  /** Pays a booked visit as the checkout would once the user has paid. */
  fun pay(visit: TeleVideoAppointmentResponse) {
    val paid = api.updateAppointmentPaymentStatus(visit.appointment!!.id, PaymentRequest(Payment("300", visit.order!!.id, "pay_test")))
      .blockingFirst()
    check(paid.isSuccessful) { paid.errorBody()?.string().orEmpty() }
  }
}
