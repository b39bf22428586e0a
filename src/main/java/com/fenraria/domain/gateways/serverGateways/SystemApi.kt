package com.fenraria.domain.gateways.serverGateways

import com.fenraria.entities.base.Calling
import com.fenraria.entities.base.PaginationModel
import com.fenraria.entities.models.BankAccountModel
import com.fenraria.entities.models.ChatModel
import com.fenraria.entities.models.CountryModel
import com.fenraria.entities.models.CourseDetailsModel
import com.fenraria.entities.models.CourseModel
import com.fenraria.entities.models.CourseReviewModel
import com.fenraria.entities.models.CourseStaticsModel
import com.fenraria.entities.models.DoctorDetailsModel
import com.fenraria.entities.models.FaqModel
import com.fenraria.entities.models.HomeModel
import com.fenraria.entities.models.IdNameModel
import com.fenraria.entities.models.MessagesModel
import com.fenraria.entities.models.NotificationModel
import com.fenraria.entities.models.PaymentModel
import com.fenraria.entities.models.PaymentSummaryModel
import com.fenraria.entities.models.SubjectModel
import com.fenraria.entities.models.SubscriptionDetailsModel
import com.fenraria.entities.models.SubscriptionModel
import com.fenraria.entities.models.UniversityModel
import com.fenraria.entities.models.UploadChatModel
import com.fenraria.entities.models.UserModel
import com.fenraria.entities.models.WalletContentModel

import java.util.HashMap
import java.util.LinkedHashMap

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SystemApi {

    @POST("doctor/login")
    fun login(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/setDoctorSubjects")
    fun addUserSections(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * Sends the new number (country_code, phone), which the code goes to.
     */
    @POST("doctor/sendDoctorNewPhoneCode")
    fun sendCodeForChangePhone(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/checkDoctorNewPhoneCode")
    fun confirmCodeForChangePhone(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/changeDoctorPassword")
    fun changePassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/checkDoctorActiveCode")
    fun checkCodeForRegister(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/checkDoctorCoupon")
    fun checkCoupon(@Body map: HashMap<String, Any>): Call<Calling<PaymentSummaryModel>>

    @POST("doctor/checkDoctorPhoneExists")
    fun checkPhone(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @GET("doctor/getUpdatedProfile")
    fun getUserUpdatedProfile(): Call<Calling<UserModel>>

    @POST("doctor/checkRegisterData")
    fun checkRegisterData(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/checkResetCode")
    fun confirmCodeForForgetPassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("contactUsMessage")
    fun contactUs(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/forgetPassword")
    fun forgetPassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @GET("getAboutApp")
    fun getAboutApp(): Call<Calling<String>>

    /**
     * The page number goes into the URL as a query parameter, e.g. currentPage 2 gives "?page=2".
     */
    @GET("doctor/getAllMainSubjects")
    fun getAllSubjects(@Query("page") currentPage: Int): Call<Calling<PaginationModel<IdNameModel>>>

    @GET("getCountriesCodes")
    fun getCountries(): Call<Calling<List<CountryModel>>>

    @GET("doctor/getFaqsPage")
    fun getFaq(@Query("page") currentPage: Int): Call<Calling<PaginationModel<FaqModel>>>

    @GET("doctor/getHomePage")
    fun getHome(): Call<Calling<HomeModel>>

    @POST("doctor/getSubSubjectsByMainId")
    fun getSubSubjectBySubjectId(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<SubjectModel>>>

    /**
     * The fixed query is part of the relative path, so every call sends type=doctor.
     */
    @GET("getTermsPage?type=doctor")
    fun getTerms(): Call<Calling<String>>

    /**
     * A POST whose only input is the page query; Retrofit sends it with an empty body.
     */
    @POST("doctor/getAllUniversities")
    fun getUniversities(@Query("page") currentPage: Int): Call<Calling<PaginationModel<UniversityModel>>>

    @POST("user/getDoctorProfile")
    fun getDoctorInformation(@Body map: HashMap<String, Any>): Call<Calling<DoctorDetailsModel>>

    @POST("doctor/getCoursesByUniversityId")
    fun getCoursesByUniversity(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<CourseModel>>>

    @POST("doctor/getCoursesBySubSubjectId")
    fun getCoursesBySubject(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<CourseModel>>>

    /**
     * Same endpoint as getSubscriptionDetails; the two differ only in the model the response is
     * parsed into.
     */
    @POST("doctor/getCourseById")
    fun getCourseDetails(@Body map: HashMap<String, Any>): Call<Calling<CourseDetailsModel>>

    /**
     * Each map entry becomes one query parameter, written with the value's toString().
     */
    @GET("doctor/getMySubscriptions")
    fun getUserSubscriptions(@QueryMap map: HashMap<String, Any>): Call<Calling<List<SubscriptionModel>>>

    @POST("doctor/getCourseById")
    fun getSubscriptionDetails(@Body map: HashMap<String, Any>): Call<Calling<SubscriptionDetailsModel>>

    @POST("doctor/getSubscriptionSummary")
    fun getPaymentSummary(@Body map: HashMap<String, Any>): Call<Calling<PaymentSummaryModel>>

    @POST("doctor/setDoctorSubscriptionPayment")
    fun subscribeToCourse(@Body map: HashMap<String, Any>): Call<Calling<PaymentModel>>

    @POST("doctor/setVideoAsWatched")
    fun setVideoCompleted(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/getCourseStatistics")
    fun getCourseStatics(@Body map: HashMap<String, Any>): Call<Calling<CourseStaticsModel>>

    @GET("doctor/getRatesPage")
    fun getCourseReview(@QueryMap map: HashMap<String, Any>): Call<Calling<CourseReviewModel>>

    @POST("doctor/setDoctorDemandedCourse")
    fun requestCourse(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * Has no body parameter, so Retrofit sends an empty POST body.
     */
    @POST("doctor/getAllTransactions")
    fun getWallet(): Call<Calling<WalletContentModel>>

    @POST("doctor/setDoctorBalanceWithdrawal")
    fun createWithdrawRequest(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @GET("doctor/getAllBanks")
    fun getBankAccountList(): Call<Calling<List<BankAccountModel>>>

    @POST("doctor/deleteBankAccount")
    fun removeBankAccount(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/setNewBankAccount")
    fun createBankAccount(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/updateBankAccount")
    fun editBankAccount(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * Filters go into the URL as query parameters, one per map entry.
     */
    @GET("doctor/getDoctorChatList")
    fun getMessageList(@QueryMap map: HashMap<String, Any>): Call<Calling<List<MessagesModel>>>

    @POST("doctor/getDoctorChatContentByChatId")
    fun getChatHistory(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<ChatModel>>>

    /**
     * Each map key names one multipart part, and LinkedHashMap keeps the parts in insertion order.
     */
    @Multipart
    @POST("uploadChatFile")
    fun uploadImageForChat(@PartMap map: LinkedHashMap<String, RequestBody>): Call<Calling<UploadChatModel>>

    @GET("doctor/getDoctorNotifications")
    fun getNotifications(@Query("page") currentPage: Int): Call<Calling<PaginationModel<NotificationModel>>>

    /**
     * The payload is a bare count wrapped in Calling, not a list or page.
     */
    @GET("doctor/getDoctorNewNotificationsCount")
    fun getUnreadNotificationCount(): Call<Calling<Int>>

    @POST("doctor/search")
    fun search(@Body map: HashMap<String, Any>): Call<Calling<List<CourseModel>>>

    @GET("getPrivacyPage?type=doctor")
    fun getPrivacy(): Call<Calling<String>>

    @GET("doctor/logout")
    fun logOut(): Call<Calling<Any>>

    /**
     * Multipart lets files and text fields travel in one request; the map keys become the part
     * names.
     */
    @Multipart
    @POST("doctor/register")
    fun register(@PartMap map: LinkedHashMap<String, RequestBody>): Call<Calling<UserModel>>

    @POST("doctor/setDoctorRateReview")
    fun makeRate(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST("doctor/resetPassword")
    fun resetPassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @Multipart
    @POST("doctor/updateDoctorProfile")
    fun updateUserProfile(@PartMap map: LinkedHashMap<String, RequestBody>): Call<Calling<UserModel>>

    @POST("doctor/checkDoctorLoginActiveCode")
    fun confirmCodeForLogin(@Body map: HashMap<String, Any>): Call<Calling<UserModel>>

}

/**
 * Created once on first access and shared by every caller.
 */
val systemApi: SystemApi by lazy { ClientApi.retrofit.create(SystemApi::class.java) }
