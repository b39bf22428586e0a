/*
 * Declares the server endpoints as a Retrofit interface and exposes one shared implementation
 * built from ClientApi.retrofit. Each method only builds a Call, and nothing goes over the network
 * until the caller runs execute or enqueue on it. Gson parses each response into the Calling
 * wrapper, with the payload type given by its generic argument. Request data travels as a HashMap
 * body serialized to JSON, as page or map entries in the query string, or as multipart parts.
 * Paths are relative, so they resolve under ClientApi.baseUrl, and AuthHeaderInterceptor on
 * ClientApi.client adds the headers.
 */
package com.fenraria.domain.gateways.serverGateways

import com.fenraria.domain.core.ApiUrl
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

/**
 * Annotation arguments must be compile-time constants, so each ApiUrl value used here has to be a
 * const. Retrofit reads a method's annotations when that method is first invoked on the proxy.
 */
interface SystemApi {

    /**
     * The map goes out as one JSON object, with values typed Any serialized by their runtime
     * class: an entry "phone" to "123" becomes "phone":"123" and "page" to 2 becomes "page":2, so
     * numbers stay unquoted.
     */
    @POST(ApiUrl.LOGIN)
    fun login(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.ADD_USER_SUBJECTS)
    fun addUserSections(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * Sends the new number (country_code, phone), which the code goes to.
     */
    @POST(ApiUrl.SEND_TO_CHANGE_PHONE)
    fun sendCodeForChangePhone(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.CHECH_CHANE_PHONE_CODE)
    fun confirmCodeForChangePhone(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.CHANGE_OASS)
    fun changePassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.CHECK_CODE_FOR_REGISTER)
    fun checkCodeForRegister(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.CHECK_COUPON)
    fun checkCoupon(@Body map: HashMap<String, Any>): Call<Calling<PaymentSummaryModel>>

    @POST(ApiUrl.CHECK_PHONE)
    fun checkPhone(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * This endpoint takes no parameters, so the user is identified only by the Authorization
     * header that AuthHeaderInterceptor reads from preferences.
     */
    @GET(ApiUrl.GET_USER_PROFILE)
    fun getUserUpdatedProfile(): Call<Calling<UserModel>>

    @POST(ApiUrl.CHEC_REG_DATA)
    fun checkRegisterData(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.CHECK_CODE_FOR_FORGET_PASSWORD)
    fun confirmCodeForForgetPassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.CONTACT_US)
    fun contactUs(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.FORGET_PASSWORD)
    fun forgetPassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * Calling<String> expects the payload to be a JSON string rather than an object.
     */
    @GET(ApiUrl.ABOUT_APP)
    fun getAboutApp(): Call<Calling<String>>

    /**
     * The page number goes in the query string, so currentPage 2 adds page=2 to the URL.
     * PaginationModel wraps one page of IdNameModel items.
     */
    @GET(ApiUrl.GET_ALL_SUBJECTS)
    fun getAllSubjects(@Query("page") currentPage: Int): Call<Calling<PaginationModel<IdNameModel>>>

    @GET(ApiUrl.GET_COUNTRIES)
    fun getCountries(): Call<Calling<List<CountryModel>>>

    @GET(ApiUrl.FAQ)
    fun getFaq(@Query("page") currentPage: Int): Call<Calling<PaginationModel<FaqModel>>>

    @GET(ApiUrl.HOME)
    fun getHome(): Call<Calling<HomeModel>>

    @POST(ApiUrl.GET_SUBSECTION_BY_SECTION)
    fun getSubSubjectBySubjectId(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<SubjectModel>>>

    @GET(ApiUrl.TERMS)
    fun getTerms(): Call<Calling<String>>

    /**
     * This POST carries only a query parameter, so Retrofit sends an empty body and the page
     * reaches the server only through the URL.
     */
    @POST(ApiUrl.GET_ALL_UNIVERSITY)
    fun getUniversities(@Query("page") currentPage: Int): Call<Calling<PaginationModel<UniversityModel>>>

    /**
     * A literal path without a leading slash resolves under the base URL's api path, as the ApiUrl
     * constants do. A leading "/" would make it resolve from the host root instead.
     */
    @POST("user/getDoctorProfile")
    fun getDoctorInformation(@Body map: HashMap<String, Any>): Call<Calling<DoctorDetailsModel>>

    @POST(ApiUrl.GET_COURSES_BY_UNIVERSITY)
    fun getCoursesByUniversity(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<CourseModel>>>

    @POST(ApiUrl.GET_COURSES_BY_SUBJECT)
    fun getCoursesBySubject(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<CourseModel>>>

    @POST(ApiUrl.GET_COURSE_DETAILS)
    fun getCourseDetails(@Body map: HashMap<String, Any>): Call<Calling<CourseDetailsModel>>

    /**
     * Each map entry becomes one query parameter, with its value converted by toString. An empty
     * map adds no parameters.
     */
    @GET(ApiUrl.GET_SUBSCRIPTIONS)
    fun getUserSubscriptions(@QueryMap map: HashMap<String, Any>): Call<Calling<List<SubscriptionModel>>>

    @POST(ApiUrl.GET_COURSE_DETAILS)
    fun getSubscriptionDetails(@Body map: HashMap<String, Any>): Call<Calling<SubscriptionDetailsModel>>

    @POST(ApiUrl.GET_PAYMENT_SUMMARY)
    fun getPaymentSummary(@Body map: HashMap<String, Any>): Call<Calling<PaymentSummaryModel>>

    @POST(ApiUrl.SUBSCRIBE_TO_COURSE)
    fun subscribeToCourse(@Body map: HashMap<String, Any>): Call<Calling<PaymentModel>>

    @POST(ApiUrl.SET_VIDEO_COMPLETED)
    fun setVideoCompleted(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.COURSE_STATICS)
    fun getCourseStatics(@Body map: HashMap<String, Any>): Call<Calling<CourseStaticsModel>>

    @GET(ApiUrl.GET_COURSE_REVIEW)
    fun getCourseReview(@QueryMap map: HashMap<String, Any>): Call<Calling<CourseReviewModel>>

    @POST(ApiUrl.REQ_COURSE)
    fun requestCourse(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * With no body parameter, Retrofit sends this POST with an empty request body.
     */
    @POST(ApiUrl.GET_WALLET)
    fun getWallet(): Call<Calling<WalletContentModel>>

    @POST(ApiUrl.CREATE_WITHDRAW_REQUEST)
    fun createWithdrawRequest(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @GET(ApiUrl.BANK_ACCOUNT_LIST)
    fun getBankAccountList(): Call<Calling<List<BankAccountModel>>>

    @POST(ApiUrl.DELETE_BANK_ACCOUNT)
    fun removeBankAccount(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.CREATE_BANK_ACCOUNT)
    fun createBankAccount(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.EDIT_BANK_ACCOUNT)
    fun editBankAccount(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @GET(ApiUrl.GET_MESSAGES)
    fun getMessageList(@QueryMap map: HashMap<String, Any>): Call<Calling<List<MessagesModel>>>

    @POST(ApiUrl.CHAT_HISTORY)
    fun getChatHistory(@Body map: HashMap<String, Any>): Call<Calling<PaginationModel<ChatModel>>>

    /**
     * Each key in the map names one part, and its RequestBody supplies that part's content and
     * media type. The LinkedHashMap keeps the parts in insertion order.
     */
    @Multipart
    @POST(ApiUrl.UPLOAD_FOR_CHAT)
    fun uploadImageForChat(@PartMap map: LinkedHashMap<String, RequestBody>): Call<Calling<UploadChatModel>>

    @GET(ApiUrl.NOTIFICATIONS)
    fun getNotifications(@Query("page") currentPage: Int): Call<Calling<PaginationModel<NotificationModel>>>

    /**
     * The payload is a bare JSON number, read as an Int.
     */
    @GET(ApiUrl.UNREAD_MSG)
    fun getUnreadNotificationCount(): Call<Calling<Int>>

    @POST(ApiUrl.SEARCH)
    fun search(@Body map: HashMap<String, Any>): Call<Calling<List<CourseModel>>>

    @GET(ApiUrl.PRIVACY)
    fun getPrivacy(): Call<Calling<String>>

    /**
     * The session is identified only by the Authorization header, since the request carries no
     * parameters.
     */
    @GET(ApiUrl.LOG_OUT)
    fun logOut(): Call<Calling<Any>>

    /**
     * Uses the same multipart encoding as uploadImageForChat, and the response payload is parsed
     * as a UserModel.
     */
    @Multipart
    @POST(ApiUrl.REGISTER)
    fun register(@PartMap map: LinkedHashMap<String, RequestBody>): Call<Calling<UserModel>>

    @POST("doctor/setDoctorRateReview")
    fun makeRate(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @POST(ApiUrl.RESET_PASSWORD)
    fun resetPassword(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    @Multipart
    @POST(ApiUrl.UPDATE_PROFILE)
    fun updateUserProfile(@PartMap map: LinkedHashMap<String, RequestBody>): Call<Calling<UserModel>>

    /**
     * Unlike the other code-checking endpoints, which return Calling<Any>, this one returns a
     * UserModel payload.
     */
    @POST(ApiUrl.CHECK_CODE_FOR_LOGIN)
    fun confirmCodeForLogin(@Body map: HashMap<String, Any>): Call<Calling<UserModel>>

}

/**
 * The default synchronized lazy builds the proxy once, on first access from any thread. That first
 * access forces ClientApi.retrofit, its base URL and its client to initialize, and later accesses
 * reuse the same instance.
 */
val systemApi: SystemApi by lazy { ClientApi.retrofit.create(SystemApi::class.java) }
