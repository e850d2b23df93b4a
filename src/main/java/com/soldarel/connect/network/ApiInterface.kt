/*
 * Retrofit turns each method into an HTTP call relative to the base URL set in RetrofitApiClient.
 * Nothing is sent until the returned Observable is subscribed. Every method yields Response<T>, so
 * a non-2xx status still arrives as a normal emission: its body is null and its errorBody holds
 * the error, which ErrorUtils.parseError reads. Network failures arrive as onError instead. Bodies
 * are read and written as Gson JSON under the models' field names.
 */
package com.soldarel.connect.network

import com.soldarel.connect.model.CommonResponse
import com.soldarel.connect.model.VersionResponse
import com.soldarel.connect.model.appointment.AppointmentTimeSlotResponse
import com.soldarel.connect.model.appointment.CreateAppointmentRequest
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.appointment.POVResponse
import com.soldarel.connect.model.appointment.PaymentRequest
import com.soldarel.connect.model.appointment.TeleVideoAppointmentRequest
import com.soldarel.connect.model.appointment.TeleVideoAppointmentResponse
import com.soldarel.connect.model.appointment.UpdateAppointmentRequest
import com.soldarel.connect.model.clinic.ClinicServicesResponse
import com.soldarel.connect.model.dashboard.AddPatientRequest
import com.soldarel.connect.model.dashboard.ClinicDoctorResponse
import com.soldarel.connect.model.dashboard.GetChildrenDetailsResponse
import com.soldarel.connect.model.dashboard.SpeciesResponse
import com.soldarel.connect.model.dashboardNotifications.DashboardNotificationResponse
import com.soldarel.connect.model.doctor.DoctorDetails
import com.soldarel.connect.model.feature.FeatureResponse
import com.soldarel.connect.model.handouts.HandoutsResponse
import com.soldarel.connect.model.medicalHistory.InvoiceListResponse
import com.soldarel.connect.model.partners.CashbackData
import com.soldarel.connect.model.partners.PartnersData
import com.soldarel.connect.model.partners.PartnersRequest
import com.soldarel.connect.model.partners.PointsData
import com.soldarel.connect.model.searchAndAddDoctor.AddDoctorRequest
import com.soldarel.connect.model.user.CreateAccountEmailRequest
import com.soldarel.connect.model.user.CreateAccountRequest
import com.soldarel.connect.model.user.LanguagesResponse
import com.soldarel.connect.model.user.LoginResponse
import com.soldarel.connect.model.user.SignInEmailRequest
import com.soldarel.connect.model.user.SignInOtpResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The REST server's calls; every call carries the signed-in user's api-key and auth-token. */
interface ApiInterface {
  // Signing in and accounts

  @GET("app_versions/latest")
  fun getForceUpdate(): Observable<Response<VersionResponse>>

  /**
   * Sent form-encoded, with login and hash as fields. The answer holds the server's message and
   * the OTP sent, which callVerifyOtp then checks for the same login.
   */
  @FormUrlEncoded
  @POST("sessions/otp")
  fun callLogin(@Field("login") loginId: String, @Field("hash") hash: String): Observable<Response<LoginResponse>>

  /**
   * Checks the OTP for the login used in callLogin. On success the user, with api_key and
   * auth_token, comes under data.
   */
  @FormUrlEncoded
  @POST("sessions/otp/verify")
  fun callVerifyOtp(@Field("login") mobile: String, @Field("otp") otp: String): Observable<Response<SignInOtpResponse>>

  /**
   * Email sign-in with a JSON session body; it answers in the same shape as callVerifyOtp.
   */
  @POST("sessions/email")
  fun postEmailLogin(@Body request: SignInEmailRequest): Observable<Response<SignInOtpResponse>>

  /**
   * Ends the session named by the auth-token header that RetrofitApiClient's interceptor adds.
   */
  @DELETE("sessions")
  fun callLogout(): Observable<Response<CommonResponse>>

  /**
   * Phone sign-up; it answers like callLogin, with a message and the OTP sent.
   */
  @POST("users")
  fun callCreateAccount(@Body request: CreateAccountRequest): Observable<Response<LoginResponse>>

  /**
   * Email sign-up; the answer holds only a message.
   */
  @POST("users/email")
  fun callCreateAccountEmail(@Body request: CreateAccountEmailRequest): Observable<Response<CommonResponse>>

  /**
   * master_data is a single endpoint whose key query picks the list. This call and callSpeciesList
   * differ only in the model the answer is read into.
   */
  @GET("master_data")
  fun callAvailableLanguages(@Query("key") key: String): Observable<Response<LanguagesResponse>>

  /**
   * The same endpoint as callAvailableLanguages. If the key does not yield a species map, species
   * stays null.
   */
  @GET("master_data")
  fun callSpeciesList(@Query("key") key: String): Observable<Response<SpeciesResponse>>

  // Family members and their doctors

  @POST("users/{userId}/children")
  fun callAddPatient(@Path("userId") userId: String, @Body request: AddPatientRequest): Observable<Response<CommonResponse>>

  /**
   * Lists the user's family members under data.children; the path's userId receives parentId.
   */
  @GET("users/{userId}/children")
  fun callGetChildrenDetails(@Path("userId") parentId: String): Observable<Response<GetChildrenDetailsResponse>>

  /**
   * Assigns a doctor to one family member. The path's userId segment receives the parameter named
   * resourceId.
   */
  @POST("users/{userId}/children/{childId}/doctors")
  fun callAddDoctorApi(
    @Path("userId") resourceId: String,
    @Path("childId") childId: String,
    @Body request: AddDoctorRequest
  ): Observable<Response<CommonResponse>>

  /**
   * Unassigns a doctor from a family member; unlike callAddDoctorApi, its path has no user
   * segment.
   */
  @DELETE("children/{childId}/doctors/{doctorId}")
  fun callDeleteUnAssignDoctor(
    @Path("childId") childId: String,
    @Path("doctorId") doctorId: String
  ): Observable<Response<CommonResponse>>

  @GET("activities")
  fun callGetDashboardNotificationList(
    @Query("user_id") userId: String?,
    @Query("dashboard") dashboard: Boolean,
    @Query("page") page: Int
  ): Observable<Response<DashboardNotificationResponse>>

  // The app, its doctors and handouts

  @GET("apps/{appId}/features")
  fun getFeaturesList(@Path("appId") appId: String): Observable<Response<FeatureResponse>>

  /**
   * Cashback for a user within one app; a null userId drops user_id from the query.
   */
  @GET("apps/{appId}/cashback")
  fun getUserCashback(
    @Path("appId") appId: String,
    @Query("user_id") userId: String?,
    @Query("page") page: Int
  ): Observable<Response<CashbackData>>

  /**
   * Points for a user within one app, using the same path and query shape as getUserCashback.
   */
  @GET("apps/{appId}/points")
  fun getUserPoints(
    @Path("appId") appId: String,
    @Query("user_id") userId: String?,
    @Query("page") page: Int
  ): Observable<Response<PointsData>>

  /**
   * Doctors for the ids given in one string. The answer also brings the clinic app status and the
   * personalized clinic app.
   */
  @GET("apps/doctors")
  fun getClinicDoctorList(
    @Query("ids") ids: String,
    @Query("show_checklist_doctor") showChecklistDoctor: Boolean
  ): Observable<Response<ClinicDoctorResponse>>

  /**
   * Partner search, with the filter, app id, wanted fields and page in one JSON body.
   */
  @POST("partners")
  fun postPartners(@Body request: PartnersRequest): Observable<Response<PartnersData>>

  /**
   * Handouts with no user or doctor in the path, read from result.
   */
  @GET("handouts")
  fun callPreLoginHandouts(): Observable<Response<HandoutsResponse>>

  /**
   * A doctor's trending handouts, in the same shape as callPreLoginHandouts.
   */
  @GET("doctors/{doctorId}/trending_handouts")
  fun getDoctorTrendingHandouts(@Path("doctorId") doctorId: String): Observable<Response<HandoutsResponse>>

  /**
   * A doctor's bio and LinkedIn link.
   */
  @GET("doctors/{doctorId}")
  fun getDoctorInfo(@Path("doctorId") doctorId: String): Observable<Response<DoctorDetails>>

  // Clinics and appointments

  @GET("doctors/{doctorId}/clinics")
  fun callGetClinicList(
    @Path("doctorId") doctorId: String,
    @Query("date") date: String
  ): Observable<Response<List<GetClinicListResponse>>>

  /**
   * Purpose-of-visit names for a clinic. Here clinic_id is an Int, while other calls take clinic
   * ids as strings.
   */
  @GET("purpose_of_visits")
  fun getPurposeOfVisit(
    @Query("active") active: Boolean,
    @Query("clinic_id") clinicId: Int
  ): Observable<Response<POVResponse>>

  /**
   * A clinic's services, each with its booking type and the doctors offering it, along with their
   * fees.
   */
  @GET("clinics/{clinicId}/services")
  fun getClinicServices(@Path("clinicId") clinicId: String): Observable<Response<ClinicServicesResponse>>

  /**
   * Slots for one doctor, clinic, date and schedule, with is_edit sent as given. The answer also
   * carries the clinic, and online slots split by session.
   */
  @GET("appointments/slots")
  fun callGetAppointmentTimeSlots(
    @Query("doctor_id") doctorId: String,
    @Query("clinic_id") clinicId: String,
    @Query("date") date: String,
    @Query("schedule") schedule: String,
    @Query("is_edit") isEdit: Boolean
  ): Observable<Response<AppointmentTimeSlotResponse>>

  /**
   * Sends the same CreateAppointmentRequest as callCreateAppointment, but to verify_slot; only a
   * message comes back.
   */
  @POST("appointments/verify_slot")
  fun callVerifyBuyConsultationSlot(@Body request: CreateAppointmentRequest): Observable<Response<CommonResponse>>

  /**
   * Books the appointment. The answer holds only a message, not the new appointment's id.
   */
  @POST("appointments")
  fun callCreateAppointment(@Body request: CreateAppointmentRequest): Observable<Response<CommonResponse>>

  /**
   * The first step of a prepaid booking: the server creates the appointment and a payment order,
   * and returns both ids.
   */
  @POST("appointments/prepaid")
  fun createAppointmentBeforePayment(
    @Body request: TeleVideoAppointmentRequest
  ): Observable<Response<TeleVideoAppointmentResponse>>

  /**
   * After checkout, reports the payment against the Int appointment id from
   * createAppointmentBeforePayment's answer.
   */
  @PUT("appointments/{appointmentId}/payment")
  fun updateAppointmentPaymentStatus(
    @Path("appointmentId") appointmentId: Int,
    @Body request: PaymentRequest
  ): Observable<Response<CommonResponse>>

  /**
   * Moves an existing appointment to a new slot. The id is a String here, unlike the Int in
   * updateAppointmentPaymentStatus.
   */
  @PUT("appointments/{appointmentId}")
  fun callUpdateAppointmentTimeslot(
    @Path("appointmentId") appointmentId: String,
    @Body request: UpdateAppointmentRequest
  ): Observable<Response<CommonResponse>>

  /**
   * Cancels an appointment by id with DELETE; only a message comes back.
   */
  @DELETE("appointments/{appointmentId}")
  fun callCancelAppointment(@Path("appointmentId") appointmentId: String): Observable<Response<CommonResponse>>

  /**
   * Takes no parameters; the invoices come back under data.
   */
  @GET("invoices")
  fun getInvoices(): Observable<Response<InvoiceListResponse>>

  // Files: the answer is the URL the uploaded file is served at

  @PUT("files/{name}")
  fun uploadFile(@Path("name") name: String, @Body file: RequestBody): Observable<Response<ResponseBody>>
}
