/*
 * Declares the domain operations the app's layers call: phone and password sign-in with
 * verification codes, registration, course browsing and subscription, chat, notifications,
 * payments, bank accounts and wallet, plus session and language settings. Every operation that
 * returns a Results is a suspend function, so callers run it in a coroutine and branch on the
 * outcome. Those typed Results<*> carry no payload a caller can read by type. Paged listings take
 * a currentPage number and mostly return a PaginationModel whose items may be null. The plain
 * functions at the end expose token, user, visitor and language state without suspending.
 */
package com.fenraria.domain.useCases

import com.fenraria.domain.core.casesHandler.Results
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

interface UseCase {

    suspend fun checkPhone(countryCode: String, phone: String): Results<*>
    suspend fun login(userNameOrPhone: String, password: String): Results<*>
    suspend fun logOut(): Results<*>

    //register
    suspend fun checkRegisterData(data: UserInputData): Results<*>

    /**
     * Unlike the login confirmation, this needs the whole UserInputData again alongside the code,
     * so the caller keeps the registration input for this second call.
     */
    suspend fun confirmCodeForRegisterAndRegister(model: UserInputData, code: String): Results<UserModel?>


    //confirm
    suspend fun confirmCodeForLogin(phone: String, password: String, code: String): Results<UserModel?>

    suspend fun getHome(): Results<HomeModel?>
    suspend fun search(query: String): Results<List<CourseModel>?>

    /**
     * Pages are requested by number; both the page and each item may be null, so callers check
     * both.
     */
    suspend fun getNotifications(currentPage: Int): Results<PaginationModel<NotificationModel?>?>
    suspend fun getUnreadNotificationCount(): Results<Int?>

    /**
     * The order is name, phone, countryCode, the reverse of checkPhone's country-first order; all
     * five are Strings, so swapped arguments still compile.
     */
    suspend fun contactUs(name: String, phone: String, countryCode: String, mail: String, msg: String) : Results<*>

    //change password
    suspend fun changePassword(oldPass: String, newPass: String) : Results<*>

    /**
     * Both change-phone calls take the same countryCode and phone pair, so the caller holds the
     * new number between sending and confirming the code.
     */
    suspend fun sendCodeForChangePhone(countryCode: String, phone: String): Results<*>
    suspend fun confirmCodeForChangePhone(countryCode: String, phone: String, code: String): Results<*>
    /**
     * forgetPassword, confirmCodeForForgetPassword and resetPassword each take the email, so the
     * caller carries it through all three calls.
     */
    suspend fun forgetPassword(email: String): Results<*>

    suspend fun confirmCodeForForgetPassword(email: String, code: String): Results<*>

    suspend fun resetPassword(email: String, password: String): Results<*>

    //bank
    suspend fun getCountries(): Results<List<CountryModel>?>
    suspend fun getBankAccountList(): Results<List<BankAccountModel>?>
    /**
     * Edit and create take three plain Strings in bank, user, account order, and nothing in the
     * types stops them being mixed up.
     */
    suspend fun editBankAccount(id: Int, bank: String, user: String, account: String): Results<*>
    suspend fun createWithdrawRequest(id: Int): Results<*>
    suspend fun removeBankAccount(id: Int): Results<*>
    suspend fun createBankAccount(bank: String, user: String, account: String): Results<*>

    suspend fun getAllSubjects(currentPage: Int): Results<PaginationModel<IdNameModel?>?>

    /**
     * subjectId comes before currentPage here, while getChatHistory puts the page first; both are
     * Int, so a swap compiles.
     */
    suspend fun getSubSubjectBySubjectId(subjectId: Int, currentPage: Int): Results<PaginationModel<SubjectModel?>?>

    /**
     * This and getCoursesByUniversity share one signature, so only the method chosen decides what
     * relatedId refers to.
     */
    suspend fun getCoursesBySubject(relatedId: Int, currentPage: Int): Results<PaginationModel<CourseModel?>?>

    suspend fun getCoursesByUniversity(relatedId: Int, currentPage: Int): Results<PaginationModel<CourseModel?>?>



    suspend fun getDoctorInformation(doctorId: Int): Results<DoctorDetailsModel?>


    suspend fun getUniversities(currentPage: Int): Results<PaginationModel<UniversityModel?>?>

    suspend fun getAboutApp(): Results<String?>

    /**
     * getTerms and getPrivacy return non-null String payloads, whereas getAboutApp's String may be
     * null.
     */
    suspend fun getTerms(): Results<String>

    suspend fun getPrivacy(): Results<String>

    suspend fun getWallet(): Results<WalletContentModel?>


    /**
     * Takes a page number but returns a plain List, so no paging metadata comes back;
     * getMessageList is the same.
     */
    suspend fun getUserSubscriptions(searchQuery: String, currentPage: Int): Results<List<SubscriptionModel>?>

    suspend fun getChatHistory(currentPage: Int, roomId: Int): Results<PaginationModel<ChatModel?>?>

    suspend fun getCourseDetails(courseId: Int): Results<CourseDetailsModel?>

    suspend fun uploadImageForChat(image: File, roomId: Int, userType: String): Results<UploadChatModel?>

    suspend fun getCourseStatics(courseId: Int): Results<CourseStaticsModel?>

    suspend fun getCourseReview(courseId: Int): Results<CourseReviewModel?>
    suspend fun getFaq(currentPage: Int): Results<PaginationModel<FaqModel?>?>

    suspend fun setVideoCompleted(id: Int): Results<*>
    suspend fun getSubscriptionDetails(subscriptionId: Int): Results<SubscriptionDetailsModel?>

    /**
     * searchQuery is nullable here but not in getUserSubscriptions.
     */
    suspend fun getMessageList(searchQuery: String?, currentPage: Int): Results<List<MessagesModel>?>
    suspend fun getPaymentSummary(courseId: Int): Results<PaymentSummaryModel?>
    /**
     * courseId is a String here, while getPaymentSummary and subscribeToCourse take an Int, so
     * callers convert the id for this call.
     */
    suspend fun checkCoupon(courseId: String, coupon: String): Results<PaymentSummaryModel?>

    suspend fun subscribeToCourse(courseId: Int, coupon: String): Results<PaymentModel?>


    suspend fun addUserSections(list: List<Int>): Results<*>

    /**
     * The Results itself is nullable, as is getUserUpdatedProfile's, so callers handle null before
     * checking the outcome.
     */
    suspend fun updateUserProfile(
        companyLogoUri: File?, first: String,
        last: String,
        user: String,
        mail: String
    ): Results<UserModel?>?


    suspend fun getUserUpdatedProfile(): Results<UserModel?>?

    suspend fun requestCourse(
        map: HashMap<String, Any>
    ): Results<*>

    /**
     * Rates the course and the doctor in one call; both scores are Float and both comments String,
     * so argument order is the only guard.
     */
    suspend fun makeRate(
        courseId: Int,
        rateCourse: Float,
        commentCourse: String,
        doctorId: Int,
        rateDoctor: Float,
        commentDoctor: String
    ): Results<*>

    /**
     * This and the members below don't suspend, so they can be called outside a coroutine.
     */
    fun saveFireBaseToken(token: String)

    fun getUserToken(): String?

    fun getStartRoute(): EStartRoute

    fun getUserData(): UserModel?

    fun setUserAsVisitor()
    fun isVisitor(): Boolean

    fun clearUserData()

    fun hasSelectLanguage(): Boolean

    /**
     * This takes no argument; the chosen language itself goes through setSystemLanguage.
     */
    fun setSelectLanguage()

    fun setSystemLanguage(selectedLanguage: String)
    fun getSystemLanguage(): String

    /**
     * Unlike the suspending getCountries, this returns the list getCountries last saved directly,
     * or null when none has been saved.
     */
    fun loadCountries(): List<CountryModel>?

}
