/*
 * Implements the app's repository contract over three collaborators: a preferences store for local
 * session state, a cache for the country list, and a server API for everything remote. Local
 * methods read or write preferences directly and return at once. Remote methods pack their
 * arguments into a key/value map (plain values, or multipart request bodies when an image is
 * attached) and hand it to the matching server method. The resulting Retrofit Call is returned
 * without being executed, so the caller decides when and how to run it. Several requests add the
 * stored push token, so that token must be saved first to be sent.
 */
package com.fenraria.domain.repositories

import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap

import com.fenraria.domain.core.generateRequestBody
import com.fenraria.domain.core.generateRequestBodyForImage
import com.fenraria.domain.gateways.cacheGateway.ICacheGateWay
import com.fenraria.domain.gateways.cacheGateway.cacheGateway
import com.fenraria.domain.gateways.preferencesGateways.PrefMangerImplementer
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import com.fenraria.domain.gateways.serverGateways.SystemApi
import com.fenraria.domain.gateways.serverGateways.systemApi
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

import okhttp3.RequestBody

import retrofit2.Call

/**
 * Each collaborator defaults to a shared top-level instance, so production code can construct this
 * with no arguments. Tests or other wiring can pass their own cache, preferences or API
 * implementation in its place.
 */
class RepositoryImpl(
    private val cache: ICacheGateWay = cacheGateway,
    private val prefManger: PrefMangerImplementer = preferencesGateway,
    private val server: SystemApi = systemApi
) : Repository {
    /**
     * The token saved here is the one later sent as device_token by register, login,
     * confirmCodeForLogin, updateUserProfile and checkRegisterData. Until this runs, those
     * requests carry whatever value the preferences already hold.
     */
    override fun saveFireBaseToken(token: String) {
        prefManger.fireBaseToken = token
    }

    override fun getSystemLanguage(): String {
        return prefManger.systemLanguage
    }

    /**
     * Decides the first screen from three stored flags. The log line records only the language and
     * visitor flags, not the logged-in flag.
     */
    override fun getStartRoute(): EStartRoute {
        val hasSelectLanguage = prefManger.hasSelectLanguage()
        val inVisitorMode = prefManger.isInVisitorMode
        val userLogged = prefManger.userLogged
        Log.e("ROUTE", "LANG $hasSelectLanguage VISITOR $inVisitorMode")
        // The branches are checked in order, so earlier flags win. With a language chosen, visitor
        // mode on and a user also logged in, the result is VISITOR_ROUTE, not USER_ROUTE. With no
        // language chosen, the result is LANGUAGE_ROUTE whatever the other flags are.
        return when {
            !hasSelectLanguage -> EStartRoute.LANGUAGE_ROUTE
            inVisitorMode -> EStartRoute.VISITOR_ROUTE
            userLogged -> EStartRoute.USER_ROUTE
            else -> EStartRoute.LOGIN_ROUTE
        }
    }

    /**
     * Only sets the flag to true; nothing in this class sets it back to false. Both getStartRoute
     * and isVisitor read this value.
     */
    override fun setUserAsVisitor() {
        prefManger.isInVisitorMode = true
    }

    override fun setSelectLanguage() {
        prefManger.setSelectLanguage()
    }

    override fun hasSelectLanguage(): Boolean {
        return prefManger.hasSelectLanguage()
    }

    override fun setSystemLanguage(selectedLanguage: String) {
        prefManger.systemLanguage = selectedLanguage
    }


    /**
     * Fetches from the server only. Caching the result is a separate step done through
     * saveCountryList, and loadCountryList reads it back, returning null when nothing is cached.
     */
    override suspend fun getCountries(): Call<Calling<List<CountryModel>>> {
        return server.getCountries()
    }

    override fun loadCountryList(): List<CountryModel>? {
        return cache.loadCountryList()
    }

    override fun saveCountryList(value: List<CountryModel>) {
        cache.saveCounties(value)
    }

    /**
     * A null country code is sent as an empty string rather than being left out, so the
     * country_code key is always present.
     */
    override suspend fun checkPhone(countryCode: String?, phone: String): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["country_code"] = countryCode ?: ""
        inputData["phone"] = phone
        return server.checkPhone(inputData)
    }

    override suspend fun checkCodeForRegister(
        countryCode: String?, phone: String, code: String
    ): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["country_code"] = countryCode ?: ""
        inputData["phone"] = phone
        inputData["code"] = code
        return server.checkCodeForRegister(inputData)
    }

    override suspend fun register(model: UserInputData): Call<Calling<UserModel>> {
        // A LinkedHashMap keeps the parts in the order they are added below, so the multipart body
        // lists them in this order.
        val inputData = LinkedHashMap<String, RequestBody>()
        inputData["fname"] = model.firstName.generateRequestBody()
        inputData["lname"] = model.lastName.generateRequestBody()
        inputData["username"] = model.userName.generateRequestBody()
        inputData["phone"] = model.phone.generateRequestBody()
        inputData["country_code"] = model.countryCode.generateRequestBody()
        inputData["email"] = model.email.generateRequestBody()
        inputData["password"] = model.password.generateRequestBody()
        // Terms acceptance is always sent as "1"; the input model has no field for it.
        inputData["accept_terms"] = "1".generateRequestBody()
        inputData["device_token"] = prefManger.fireBaseToken.generateRequestBody()
        inputData["device_type"] = "android".generateRequestBody()
        // The image part is added only when the model holds an image. The key closes the part
        // name's quote and appends a filename attribute, so a header built as name="key" reads as
        // name="image"; filename="photo_1.jpg". The server therefore sees a file part named
        // photo_1.jpg whatever the local file is called.
        model.image?.let {
            inputData["image\"; filename=\"photo_1.jpg\" "] = it.generateRequestBodyForImage()
        }
        return server.register(inputData)
    }

    override fun saveUserData(value: UserModel) {
        prefManger.userData = value
    }

    override suspend fun getAllSubjects(currentPage: Int): Call<Calling<PaginationModel<IdNameModel>>> {
        return server.getAllSubjects(currentPage)
    }

    /**
     * The whole list of ids is sent as one value under "subjects". An empty list is sent as is,
     * not skipped.
     */
    override suspend fun addUserSections(list: List<Int>): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["subjects"] = list
        return server.addUserSections(inputData)
    }

    override fun getUserData(): UserModel? {
        return prefManger.loadUserData()
    }

    override fun clearUserData() {
        prefManger.userData = null
    }

    /**
     * Only builds the server request. Stored user data and tokens are left untouched;
     * clearUserData must be called separately.
     */
    override suspend fun logOut(): Call<Calling<Any>> {
        return server.logOut()
    }

    /**
     * Unlike confirmCodeForLogin, this returns no user model. The first step only checks the
     * credentials, and the second step, with the code, yields the UserModel.
     */
    override suspend fun login(userNameOrPhone: String, password: String): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["username"] = userNameOrPhone
        inputData["password"] = password
        inputData["device_token"] = prefManger.fireBaseToken
        return server.login(inputData)
    }

    override suspend fun confirmCodeForLogin(
        phone: String, password: String, code: String
    ): Call<Calling<UserModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["username"] = phone
        inputData["password"] = password
        inputData["code"] = code
        inputData["device_token"] = prefManger.fireBaseToken
        return server.confirmCodeForLogin(inputData)
    }

    override suspend fun forgetPassword(email: String): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["email"] = email
        return server.forgetPassword(inputData)
    }

    override suspend fun confirmCodeForForgetPassword(
        email: String, code: String
    ): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["email"] = email
        inputData["reset_code"] = code
        return server.confirmCodeForForgetPassword(inputData)
    }

    override suspend fun resetPassword(email: String, password: String): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["email"] = email
        inputData["password"] = password
        return server.resetPassword(inputData)
    }

    override suspend fun getHome(): Call<Calling<HomeModel>> {
        return server.getHome()
    }


    /**
     * The page number travels inside the map here, while getAllSubjects and getUniversities pass
     * it to the server as a separate argument.
     */
    override suspend fun getSubSubjectBySubjectId(
        subjectId: Int, currentPage: Int
    ): Call<Calling<PaginationModel<SubjectModel>>> {
        val inputData = hashMapOf<String, Any>()
        inputData["page"] = currentPage
        inputData["main_subject_id"] = subjectId
        return server.getSubSubjectBySubjectId(inputData)
    }

    override suspend fun getUniversities(currentPage: Int): Call<Calling<PaginationModel<UniversityModel>>> {
        return server.getUniversities(currentPage)
    }

    override suspend fun getCoursesBySubject(
        relatedId: Int, currentPage: Int
    ): Call<Calling<PaginationModel<CourseModel>>> {
        val inputData = hashMapOf<String, Any>()
        inputData["page"] = currentPage
        inputData["sub_subject_id"] = relatedId
        return server.getCoursesBySubject(inputData)
    }

    override suspend fun getCoursesByUniversity(
        relatedId: Int, currentPage: Int
    ): Call<Calling<PaginationModel<CourseModel>>> {
        val inputData = hashMapOf<String, Any>()
        inputData["page"] = currentPage
        inputData["university_id"] = relatedId
        return server.getCoursesByUniversity(inputData)
    }


    override suspend fun getCourseDetails(courseId: Int): Call<Calling<CourseDetailsModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["course_id"] = courseId
        return server.getCourseDetails(inputData)
    }


    override suspend fun getCourseReview(courseId: Int): Call<Calling<CourseReviewModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["course_id"] = courseId
        return server.getCourseReview(inputData)
    }


    override suspend fun getDoctorInformation(doctorId: Int): Call<Calling<DoctorDetailsModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["doctor_id"] = doctorId
        return server.getDoctorInformation(inputData)
    }

    override suspend fun getPaymentSummary(courseId: Int): Call<Calling<PaymentSummaryModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["course_id"] = courseId
        return server.getPaymentSummary(inputData)
    }

    /**
     * The course id is a String here but an Int in getPaymentSummary and subscribeToCourse. The
     * map accepts either type, so both are sent unchanged.
     */
    override suspend fun checkCoupon(
        courseId: String, coupon: String
    ): Call<Calling<PaymentSummaryModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["course_id"] = courseId
        inputData["coupon"] = coupon
        return server.checkCoupon(inputData)
    }

    override suspend fun subscribeToCourse(
        courseId: Int, coupon: String
    ): Call<Calling<PaymentModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["course_id"] = courseId
        // An empty coupon leaves the key out entirely rather than sending an empty value.
        if (coupon.isNotEmpty()) inputData["coupon"] = coupon
        return server.subscribeToCourse(inputData)
    }

    override suspend fun getUserSubscriptions(
        searchQuery: String?, currentPage: Int
    ): Call<Calling<List<SubscriptionModel>>> {
        val inputData = hashMapOf<String, Any>()
        inputData["page"] = currentPage
        // The term key is added only for a non-null, non-empty query. The non-null assertion
        // cannot fail, because that check runs first.
        if (searchQuery.isNullOrEmpty().not()) inputData["term"] = searchQuery!!
        return server.getUserSubscriptions(inputData)
    }


    override suspend fun getSubscriptionDetails(
        subscriptionId: Int
    ): Call<Calling<SubscriptionDetailsModel>> {
        val inputData = hashMapOf<String, Any>()
        // The subscription id is sent under the course_id key.
        inputData["course_id"] = subscriptionId
        return server.getSubscriptionDetails(inputData)
    }

    override suspend fun makeRate(
        courseId: Int,
        rateCourse: Float,
        commentCourse: String,
        doctorId: Int,
        rateDoctor: Float,
        commentDoctor: String
    ): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["course_id"] = courseId
        // Ratings are truncated, not rounded, on conversion to Int: a rating of 4.5 is sent as 4,
        // and 0.9 as 0. The same applies to the doctor rating below.
        inputData["course_rate"] = rateCourse.toInt()
        inputData["course_comment"] = commentCourse
        inputData["doctor_id"] = doctorId
        inputData["doctor_rate"] = rateDoctor.toInt()
        inputData["doctor_comment"] = commentDoctor
        return server.makeRate(inputData)
    }

    override suspend fun setVideoCompleted(id: Int): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["video_id"] = id
        return server.setVideoCompleted(inputData)
    }


    override suspend fun getTerms(): Call<Calling<String>> {
        return server.getTerms()
    }


    override suspend fun getPrivacy(): Call<Calling<String>> {
        return server.getPrivacy()
    }


    override suspend fun getAboutApp(): Call<Calling<String>> {
        return server.getAboutApp()
    }


    override suspend fun getFaq(currentPage: Int): Call<Calling<PaginationModel<FaqModel>>> {
        return server.getFaq(currentPage)
    }

    /**
     * This is a plain function, not a suspend function like its neighbours; it only builds the map
     * and returns the Call.
     */
    override fun sendCodeForChangePhone(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["phone"] = phone
        inputData["country_code"] = countryCode
        return server.sendCodeForChangePhone(inputData)
    }

    override suspend fun confirmCodeForChangePhone(
        countryCode: String,
        phone: String,
        code: String
    ): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["phone"] = phone
        inputData["country_code"] = countryCode
        inputData["code"] = code
        return server.confirmCodeForChangePhone(inputData)
    }

    override suspend fun changePassword(oldPass: String, newPass: String): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["old_password"] = oldPass
        inputData["new_password"] = newPass
        return server.changePassword(inputData)
    }

    override suspend fun contactUs(
        name: String,
        phone: String,
        countryCode: String,
        mail: String,
        msg: String
    ): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["name"] = name
        inputData["phone"] = phone
        inputData["country_code"] = countryCode
        inputData["email"] = mail
        inputData["message"] = msg
        return server.contactUs(inputData)
    }

    override fun isVisitor(): Boolean {
        return prefManger.isInVisitorMode
    }

    override suspend fun getUnreadNotificationCount(): Call<Calling<Int>> {
        return server.getUnreadNotificationCount()
    }

    override suspend fun getNotifications(currentPage: Int): Call<Calling<PaginationModel<NotificationModel>>> {
        return server.getNotifications(currentPage)
    }

    override suspend fun getUserUpdatedProfile(): Call<Calling<UserModel>> {
        return server.getUserUpdatedProfile()
    }

    override suspend fun updateUserProfile(
        companyLogoUri: File?,
        first: String,
        last: String,
        user: String,
        mail: String
    ): Call<Calling<UserModel>> {
        // The parameter named companyLogoUri is a File, and it becomes the optional image part,
        // under the same filename key trick as in register. Omitting it sends only the text fields
        // and the device token.
        val inputData = LinkedHashMap<String, RequestBody>()
        inputData["fname"] = first.generateRequestBody()
        inputData["lname"] = last.generateRequestBody()
        inputData["username"] = user.generateRequestBody()
        inputData["email"] = mail.generateRequestBody()
        inputData["device_token"] = prefManger.fireBaseToken.generateRequestBody()
        companyLogoUri?.let {
            inputData["image\"; filename=\"photo_1.jpg\" "] = it.generateRequestBodyForImage()
        }
        return server.updateUserProfile(inputData)
    }

    override suspend fun getMessageList(
        searchQuery: String?,
        currentPage: Int
    ): Call<Calling<List<MessagesModel>>> {
        val inputData = hashMapOf<String, Any>()
        inputData["page"] = currentPage
        // The term key is added under the same rule as in getUserSubscriptions: left out for null
        // or empty queries.
        if (searchQuery.isNullOrEmpty().not()) inputData["term"] = searchQuery!!
        return server.getMessageList(inputData)
    }

    /**
     * Returns the stored API token through the preferences' own loader rather than a property.
     */
    override fun getUserToken(): String {
        return prefManger.loadApiToken()
    }

    override suspend fun getChatHistory(
        currentPage: Int,
        roomId: Int
    ): Call<Calling<PaginationModel<ChatModel>>> {
        val inputData = hashMapOf<String, Any>()
        inputData["chat_id"] = roomId
        inputData["page"] = currentPage
        return server.getChatHistory(inputData)
    }

    override suspend fun uploadImageForChat(
        image: File,
        roomId: Int,
        userType: String
    ): Call<Calling<UploadChatModel>> {
        // All non-file values, including the numeric room id, are turned into text request bodies,
        // because the map holds only RequestBody values.
        val inputData = LinkedHashMap<String, RequestBody>()
        inputData["chat_id"] = roomId.toString().generateRequestBody()
        inputData["sender_type"] = userType.generateRequestBody()
        // The extension is taken from the file's URI string. For example, /data/pic.png gives
        // "png", so the part is named photo_1.png. A file with no extension gives an empty result,
        // which yields photo_1. as the name.
        val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(image).toString())
        // The file is always sent under the "file" part name, unlike the "image" key used by
        // register and updateUserProfile.
        inputData["file\"; filename=\"photo_1.$extension\" "] = image.generateRequestBodyForImage()
        return server.uploadImageForChat(inputData)
    }

    /**
     * The caller's map is forwarded unchanged, so its keys must already match what the server
     * expects; the same holds for createBankAccount and editBankAccount.
     */
    override suspend fun requestCourse(map: HashMap<String, Any>): Call<Calling<Any>> {
        return server.requestCourse(map)
    }

    override suspend fun search(query: String): Call<Calling<List<CourseModel>>> {
        val inputData = hashMapOf<String, Any>()
        inputData["term"] = query
        return server.search(inputData)
    }

    override suspend fun getCourseStatics(courseId: Int): Call<Calling<CourseStaticsModel>> {
        val inputData = hashMapOf<String, Any>()
        inputData["course_id"] = courseId
        return server.getCourseStatics(inputData)
    }

    override suspend fun getBankAccountList(): Call<Calling<List<BankAccountModel>>> {
        return server.getBankAccountList()
    }

    override suspend fun createBankAccount(map: HashMap<String, Any>): Call<Calling<Any>> {
        return server.createBankAccount(map)
    }

    override suspend fun removeBankAccount(id: Int): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["bank_id"] = id
        return server.removeBankAccount(inputData)
    }

    override suspend fun editBankAccount(map: HashMap<String, Any>): Call<Calling<Any>> {
        return server.editBankAccount(map)
    }

    override suspend fun getWallet(): Call<Calling<WalletContentModel>> {
        return server.getWallet()
    }

    override suspend fun createWithdrawRequest(id: Int): Call<Calling<Any>> {
        val inputData = hashMapOf<String, Any>()
        inputData["bank_id"] = id
        return server.createWithdrawRequest(inputData)
    }

    /**
     * Sends the same text fields as register, with the same fixed accept_terms and device_type
     * values and the stored device token. It uses a plain map of values instead of multipart
     * bodies, and it has no image part.
     */
    override suspend fun checkRegisterData(data: UserInputData): Call<Calling<Any>> {
        val inputData = HashMap<String, Any>()
        inputData["fname"] = data.firstName
        inputData["lname"] = data.lastName
        inputData["username"] = data.userName
        inputData["phone"] = data.phone
        inputData["country_code"] = data.countryCode
        inputData["email"] = data.email
        inputData["password"] = data.password
        inputData["accept_terms"] = "1"
        inputData["device_token"] = prefManger.fireBaseToken
        inputData["device_type"] = "android"
        return server.checkRegisterData(inputData)
    }
}
