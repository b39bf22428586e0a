/*
 * Declares the app's single data contract: plain methods that read and write session, language,
 * start-route and country values, plus suspend methods that each return a Retrofit Call whose body
 * is wrapped in Calling. Several flows are spread over more than one method. Login is followed by
 * a code confirmation, registration goes through a phone code check, password recovery goes from
 * email to code to reset, and a phone change goes through a code first. Paged endpoints take the
 * page to fetch as currentPage.
 */
package com.fenraria.domain.repositories

import com.fenraria.entities.base.Calling
import com.fenraria.entities.base.PaginationModel
import com.fenraria.entities.enums.EStartRoute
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
import com.fenraria.entities.models.UserInputData
import com.fenraria.entities.models.UserModel
import com.fenraria.entities.models.WalletContentModel

import java.io.File
import java.util.HashMap

import retrofit2.Call

interface Repository {
    /**
     * The result is nullable, so callers must check for null before reading user fields.
     * saveUserData accepts only a non-null model, so removal goes through clearUserData.
     */
    fun getUserData(): UserModel?
    fun saveUserData(value: UserModel)
    /**
     * Nullable and returned directly, unlike getCountries, which returns a Call that still has to
     * be executed.
     */
    fun loadCountryList(): List<CountryModel>?
    fun saveCountryList(value: List<CountryModel>)
    fun getSystemLanguage(): String
    fun getStartRoute(): EStartRoute
    fun isVisitor(): Boolean
    fun clearUserData()
    fun setUserAsVisitor()
    fun getUserToken(): String
    /**
     * Each suspend method returns a retrofit2.Call that has not been sent yet. The caller must
     * execute or enqueue it. A Call runs only once, so a retry needs clone() or a new call.
     * Calling<Any> marks endpoints with no typed payload.
     */
    suspend fun getBankAccountList(): Call<Calling<List<BankAccountModel>>>
    /**
     * The page number is sent with the request, and PaginationModel carries that page's items
     * back.
     */
    suspend fun getAllSubjects(currentPage: Int): Call<Calling<PaginationModel<IdNameModel>>>
    suspend fun getSubSubjectBySubjectId(
        subjectId: Int, currentPage: Int
    ): Call<Calling<PaginationModel<SubjectModel>>>

    suspend fun getUniversities(currentPage: Int): Call<Calling<PaginationModel<UniversityModel>>>
    suspend fun getCourseDetails(courseId: Int): Call<Calling<CourseDetailsModel>>
    suspend fun getDoctorInformation(doctorId: Int): Call<Calling<DoctorDetailsModel>>
    suspend fun getCourseReview(courseId: Int): Call<Calling<CourseReviewModel>>
    suspend fun setVideoCompleted(id: Int): Call<Calling<Any>>

    suspend fun search(query: String): Call<Calling<List<CourseModel>>>
    suspend fun getCoursesByUniversity(
        relatedId: Int, currentPage: Int
    ): Call<Calling<PaginationModel<CourseModel>>>

    suspend fun getCoursesBySubject(
        relatedId: Int, currentPage: Int
    ): Call<Calling<PaginationModel<CourseModel>>>

    suspend fun getCourseStatics(courseId: Int): Call<Calling<CourseStaticsModel>>
    /**
     * Rates the course and its doctor in one request, each with its own score and comment.
     */
    suspend fun makeRate(
        courseId: Int,
        rateCourse: Float,
        commentCourse: String,
        doctorId: Int,
        rateDoctor: Float,
        commentDoctor: String
    ): Call<Calling<Any>>

    suspend fun getHome(): Call<Calling<HomeModel>>
    suspend fun register(model: UserInputData): Call<Calling<UserModel>>
    suspend fun checkRegisterData(data: UserInputData): Call<Calling<Any>>
    fun saveFireBaseToken(token: String)
    /**
     * Login returns no typed user. The UserModel comes from confirmCodeForLogin, which takes the
     * same phone and password again along with the code.
     */
    suspend fun login(userNameOrPhone: String, password: String): Call<Calling<Any>>
    /**
     * The map keys are not typed by this interface, so callers must supply the fields the
     * implementation reads. The same applies to editBankAccount and requestCourse.
     */
    suspend fun createBankAccount(map: HashMap<String, Any>): Call<Calling<Any>>
    suspend fun editBankAccount(map: HashMap<String, Any>): Call<Calling<Any>>
    suspend fun removeBankAccount(id: Int): Call<Calling<Any>>

    suspend fun confirmCodeForLogin(
        phone: String, password: String, code: String
    ): Call<Calling<UserModel>>

    suspend fun logOut(): Call<Calling<Any>>
    suspend fun confirmCodeForForgetPassword(
        email: String, code: String
    ): Call<Calling<Any>>

    /**
     * The country code may be null here and in checkCodeForRegister, but not in contactUs or the
     * change-phone methods.
     */
    suspend fun checkPhone(
        countryCode: String?, phone: String
    ): Call<Calling<Any>>

    suspend fun checkCodeForRegister(
        countryCode: String?, phone: String, code: String
    ): Call<Calling<Any>>

    /**
     * forgetPassword, confirmCodeForForgetPassword and resetPassword are all keyed by the same
     * email, which ties the three recovery steps together.
     */
    suspend fun forgetPassword(email: String): Call<Calling<Any>>
    suspend fun resetPassword(email: String, password: String): Call<Calling<Any>>
    suspend fun getUnreadNotificationCount(): Call<Calling<Int>>
    suspend fun getNotifications(currentPage: Int): Call<Calling<PaginationModel<NotificationModel>>>
    suspend fun getChatHistory(
        currentPage: Int,
        roomId: Int
    ): Call<Calling<PaginationModel<ChatModel>>>

    /**
     * Although a page number is passed, the result is a plain List with no PaginationModel, so no
     * page metadata comes back. getUserSubscriptions works the same way.
     */
    suspend fun getMessageList(searchQuery: String?, currentPage: Int): Call<Calling<List<MessagesModel>>>
    suspend fun uploadImageForChat(
        image: File,
        roomId: Int,
        userType: String
    ): Call<Calling<UploadChatModel>>

    suspend fun getUserSubscriptions(
        searchQuery: String?, currentPage: Int
    ): Call<Calling<List<SubscriptionModel>>>

    suspend fun getSubscriptionDetails(subscriptionId: Int): Call<Calling<SubscriptionDetailsModel>>
    suspend fun getUserUpdatedProfile(): Call<Calling<UserModel>>
    suspend fun getCountries(): Call<Calling<List<CountryModel>>>
    /**
     * The image File is nullable, so a profile update can be requested without one. The four
     * strings are required.
     */
    suspend fun updateUserProfile(
        companyLogoUri: File?,
        first: String,
        last: String,
        user: String,
        mail: String
    ): Call<Calling<UserModel>>

    suspend fun createWithdrawRequest(id: Int): Call<Calling<Any>>
    suspend fun contactUs(
        name: String,
        phone: String,
        countryCode: String,
        mail: String,
        msg: String
    ): Call<Calling<Any>>

    suspend fun changePassword(
        oldPass: String,
        newPass: String
    ): Call<Calling<Any>>

    suspend fun getFaq(currentPage: Int): Call<Calling<PaginationModel<FaqModel>>>
    suspend fun getTerms(): Call<Calling<String>>
    suspend fun getAboutApp(): Call<Calling<String>>
    suspend fun getPrivacy(): Call<Calling<String>>
    suspend fun getWallet(): Call<Calling<WalletContentModel>>
    suspend fun requestCourse(map: HashMap<String, Any>): Call<Calling<Any>>
    suspend fun getPaymentSummary(courseId: Int): Call<Calling<PaymentSummaryModel>>
    /**
     * courseId is a String here, whereas getPaymentSummary and subscribeToCourse take an Int, so
     * callers convert it. Both coupon methods return a PaymentSummaryModel body.
     */
    suspend fun checkCoupon(courseId: String, coupon: String): Call<Calling<PaymentSummaryModel>>
    suspend fun subscribeToCourse(courseId: Int, coupon: String): Call<Calling<PaymentModel>>
    /**
     * hasSelectLanguage and setSelectLanguage take no language value. The chosen language itself
     * goes through setSystemLanguage.
     */
    fun hasSelectLanguage(): Boolean
    fun setSelectLanguage()
    fun setSystemLanguage(selectedLanguage: String)
    suspend fun addUserSections(list: List<Int>): Call<Calling<Any>>

    /**
     * This is the only network method that is not suspend, so it can be called outside a
     * coroutine. It still returns an unsent Call.
     */
    fun sendCodeForChangePhone(
        countryCode: String, phone: String
    ): Call<Calling<Any>>

    suspend fun confirmCodeForChangePhone(
        countryCode: String, phone: String, code: String
    ): Call<Calling<Any>>


}
