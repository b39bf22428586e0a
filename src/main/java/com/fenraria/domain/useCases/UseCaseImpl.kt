/*
 * Sits between callers and the Repository, forwarding each request and turning each suspend call's
 * response into a Results value through transform(). Most methods are one-line pass-throughs. A
 * few add steps. getCountries caches the list on success. The register, login and profile-update
 * methods store the returned user. The bank account methods build the key map the repository
 * expects. The non-suspend methods read or write local state such as the stored user, token,
 * language and visitor flag directly, with no transform step. Saved data stays in the repository,
 * so loadCountries and getUserData return only what earlier successful calls stored.
 */
package com.fenraria.domain.useCases

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.core.casesHandler.ServicesTransform.transform
import com.fenraria.domain.repositories.Repository
import com.fenraria.domain.repositories.RepositoryImpl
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

/**
 * The repository defaults to a new RepositoryImpl, so a different Repository can be passed in, for
 * example in tests, without changing any method here.
 */
class UseCaseImpl(
    private val repository: Repository = RepositoryImpl()
) : UseCase {

    /**
     * No state is kept here between forgetPassword, confirmCodeForForgetPassword and
     * resetPassword; each call must be given the email again.
     */
    override suspend fun forgetPassword(email: String): Results<Any> {
        return repository.forgetPassword(email).transform()
    }

    override suspend fun confirmCodeForForgetPassword(email: String, code: String): Results<Any> {
        return repository.confirmCodeForForgetPassword(email, code).transform()
    }

    override suspend fun resetPassword(email: String, password: String): Results<Any> {
        return repository.resetPassword(email, password).transform()
    }

    /**
     * Fetches the list remotely and, only on success, hands it to the repository to store, so
     * loadCountries can later return it without a network call.
     */
    override suspend fun getCountries(): Results<List<CountryModel>> {
        val result = repository.getCountries()
            .transform()
        // On Error nothing is saved, so any previously stored list stays as it was and the error
        // is returned unchanged.
        if (result is Results.Success)
            repository.saveCountryList(result.value)

        return result
    }

    /**
     * Synchronous read of the stored list; the nullable return means callers must handle the case
     * where the repository has none.
     */
    override fun loadCountries(): List<CountryModel>? {
        return repository.loadCountryList()
    }

    override suspend fun checkPhone(
        countryCode: String,
        phone: String
    ): Results<Any> {
        return repository.checkPhone(countryCode, phone).transform()
    }


    override suspend fun checkRegisterData(data: UserInputData): Results<Any> {
        return repository.checkRegisterData(data).transform()
    }

    /**
     * Runs two remote calls in order: first the code check using only countryCode and phone from
     * the model, then registration with the whole model. It stores the user only when both
     * succeed.
     */
    override suspend fun confirmCodeForRegisterAndRegister(
        model: UserInputData,
        code: String
    ): Results<UserModel> {
        val countryCode = model.countryCode
        val phone = model.phone

        // If the code check fails, its Error is returned at once, so register is never called and
        // no user data is saved.
        val checkCodeRes = repository.checkCodeForRegister(countryCode, phone, code).transform()
        // The Success branch is left empty on purpose: the check's value is discarded and only its
        // success lets execution continue to registration.
        when (checkCodeRes) {
            is Results.Success -> {
            }
            is Results.Error -> return checkCodeRes
        }

        val registerRes = repository.register(model).transform()
        return when (registerRes) {
            is Results.Success -> {
                // The user is saved before the result is returned, so a getUserData call made
                // right after a successful registration already sees the new user.
                repository.saveUserData(registerRes.value)
                registerRes
            }
            is Results.Error -> {
                registerRes
            }
        }
    }

    override suspend fun getAllSubjects(currentPage: Int): Results<PaginationModel<IdNameModel>> {
        return repository.getAllSubjects(currentPage).transform()
    }

    override suspend fun addUserSections(list: List<Int>): Results<Any> {
        return repository.addUserSections(list).transform()
    }

    /**
     * Reads the locally stored user with no network call; it returns null when the repository has
     * no user saved.
     */
    override fun getUserData(): UserModel? {
        return repository.getUserData()
    }

    /**
     * logOut does not call clearUserData here; the two are separate calls, and this method only
     * forwards the remote logout.
     */
    override suspend fun logOut(): Results<Any> {
        return repository.logOut().transform()
    }

    override fun clearUserData() {
        repository.clearUserData()
    }

    /**
     * Login returns Results<Any> and stores nothing; a user is saved only after
     * confirmCodeForLogin succeeds.
     */
    override suspend fun login(userNameOrPhone: String, password: String): Results<Any> {
        return repository.login(userNameOrPhone, password).transform()
    }

    override suspend fun confirmCodeForLogin(
        phone: String,
        password: String,
        code: String
    ): Results<UserModel> {
        // On success the returned user is saved. On Error the result is passed back unchanged and
        // the stored user is untouched.
        val res = repository.confirmCodeForLogin(phone, password, code).transform()
        when (res) {
            is Results.Success -> {
                repository.saveUserData(res.value)
            }
            else -> {}
        }

        return res
    }

    override suspend fun getHome(): Results<HomeModel> {
        return repository.getHome().transform()
    }

    override suspend fun getSubSubjectBySubjectId(
        subjectId: Int,
        currentPage: Int
    ): Results<PaginationModel<SubjectModel>> {
        return repository.getSubSubjectBySubjectId(subjectId, currentPage).transform()
    }

    override suspend fun getUniversities(currentPage: Int): Results<PaginationModel<UniversityModel>> {
        return repository.getUniversities(currentPage).transform()
    }

    override suspend fun getCoursesBySubject(
        relatedId: Int,
        currentPage: Int
    ): Results<PaginationModel<CourseModel>> {
        return repository.getCoursesBySubject(relatedId, currentPage).transform()
    }

    override suspend fun getCoursesByUniversity(
        relatedId: Int,
        currentPage: Int
    ): Results<PaginationModel<CourseModel>> {
        return repository.getCoursesByUniversity(relatedId, currentPage).transform()
    }

    override suspend fun setVideoCompleted(id: Int): Results<Any> {
        return repository.setVideoCompleted(id).transform()
    }

    override suspend fun getAboutApp(): Results<String> {
        return repository.getAboutApp().transform()
    }

    override suspend fun getFaq(currentPage: Int): Results<PaginationModel<FaqModel>> {
        return repository.getFaq(currentPage).transform()
    }


    /**
     * This and the following non-suspend methods are synchronous local reads and writes, so they
     * return plain values instead of Results.
     */
    override fun getSystemLanguage(): String {
        return repository.getSystemLanguage()
    }

    override fun isVisitor(): Boolean {
        return repository.isVisitor()
    }


    /**
     * searchQuery may be null here, while getUserSubscriptions requires a non-null query string.
     */
    override suspend fun getMessageList(
        searchQuery: String?,
        currentPage: Int
    ): Results<List<MessagesModel>> {
        return repository.getMessageList(searchQuery, currentPage).transform()
    }

    override fun getUserToken(): String {
        return repository.getUserToken()
    }

    override suspend fun getChatHistory(
        currentPage: Int,
        roomId: Int
    ): Results<PaginationModel<ChatModel>> {
        return repository.getChatHistory(currentPage, roomId).transform()
    }

    override fun getStartRoute(): EStartRoute {
        return repository.getStartRoute()
    }

    override fun setUserAsVisitor() {
        repository.setUserAsVisitor()
    }

    override fun hasSelectLanguage(): Boolean {
        return repository.hasSelectLanguage()
    }

    /**
     * The return simply passes through the Unit result of the repository call.
     */
    override fun saveFireBaseToken(token: String) {
        return repository.saveFireBaseToken(token)
    }


    override fun setSelectLanguage() {
        repository.setSelectLanguage()
    }

    override fun setSystemLanguage(selectedLanguage: String) {
        repository.setSystemLanguage(selectedLanguage)

    }

    override suspend fun sendCodeForChangePhone(
        countryCode: String,
        phone: String
    ): Results<Any> {
        return repository.sendCodeForChangePhone(countryCode, phone).transform()
    }

    override suspend fun confirmCodeForChangePhone(
        countryCode: String,
        phone: String,
        code: String
    ): Results<Any> {
        return repository.confirmCodeForChangePhone(countryCode, phone, code).transform()
    }

    override suspend fun changePassword(oldPass: String, newPass: String): Results<Any> {
        return repository.changePassword(oldPass, newPass).transform()
    }

    /**
     * companyLogoUri is a File and may be null; it is forwarded as is alongside the four text
     * fields.
     */
    override suspend fun updateUserProfile(
        companyLogoUri: File?,
        first: String,
        last: String,
        user: String,
        mail: String
    ): Results<UserModel> {
        val res = repository.updateUserProfile(companyLogoUri, first, last, user, mail)
            .transform()
        // Only a successful update overwrites the stored user, so getUserData reflects the edited
        // profile.
        when (res) {
            is Results.Success -> repository.saveUserData(res.value)
            else -> {}
        }
        return res
    }

    override suspend fun uploadImageForChat(
        image: File,
        roomId: Int,
        userType: String
    ): Results<UploadChatModel> {
        return repository.uploadImageForChat(image, roomId, userType).transform()
    }

    override suspend fun getCourseDetails(courseId: Int): Results<CourseDetailsModel> {
        return repository.getCourseDetails(courseId).transform()
    }

    override suspend fun getCourseReview(courseId: Int): Results<CourseReviewModel> {
        return repository.getCourseReview(courseId).transform()
    }

    override suspend fun getSubscriptionDetails(subscriptionId: Int): Results<SubscriptionDetailsModel> {
        return repository.getSubscriptionDetails(subscriptionId).transform()
    }

    /**
     * Unlike updateUserProfile, this fetch does not save the returned user; callers wanting the
     * stored copy refreshed must do that separately.
     */
    override suspend fun getUserUpdatedProfile(): Results<UserModel> {
        return repository.getUserUpdatedProfile().transform()
    }

    /**
     * The coupon string is forwarded without any check here; validation by checkCoupon is a
     * separate call.
     */
    override suspend fun subscribeToCourse(courseId: Int, coupon: String): Results<PaymentModel> {
        return repository.subscribeToCourse(courseId, coupon).transform()
    }

    /**
     * courseId is a String here, while subscribeToCourse and getPaymentSummary take an Int course
     * id.
     */
    override suspend fun checkCoupon(courseId: String, coupon: String): Results<PaymentSummaryModel> {
        return repository.checkCoupon(courseId, coupon).transform()
    }

    override suspend fun getNotifications(currentPage: Int): Results<PaginationModel<NotificationModel>> {
        return repository.getNotifications(currentPage).transform()
    }

    override suspend fun getUserSubscriptions(
        searchQuery: String,
        currentPage: Int
    ): Results<List<SubscriptionModel>> {
        return repository.getUserSubscriptions(searchQuery, currentPage).transform()
    }

    override suspend fun getPaymentSummary(courseId: Int): Results<PaymentSummaryModel> {
        return repository.getPaymentSummary(courseId).transform()
    }


    override suspend fun getTerms(): Results<String> {
        return repository.getTerms().transform()
    }

    override suspend fun getPrivacy(): Results<String> {
        return repository.getPrivacy().transform()
    }

    /**
     * Course and doctor ratings and comments are sent together in one request; no range check is
     * applied to the Float ratings in this class.
     */
    override suspend fun makeRate(
        courseId: Int,
        rateCourse: Float,
        commentCourse: String,
        doctorId: Int,
        rateDoctor: Float,
        commentDoctor: String
    ): Results<Any> {
        return repository.makeRate(
            courseId, rateCourse, commentCourse, doctorId, rateDoctor, commentDoctor
        ).transform()
    }

    override suspend fun getDoctorInformation(doctorId: Int): Results<DoctorDetailsModel> {
        return repository.getDoctorInformation(doctorId).transform()
    }

    override suspend fun contactUs(
        name: String,
        phone: String,
        countryCode: String,
        mail: String,
        msg: String
    ): Results<Any> {
        return repository.contactUs(name, phone, countryCode, mail, msg).transform()
    }

    override suspend fun getUnreadNotificationCount(): Results<Int> {
        return repository.getUnreadNotificationCount().transform()
    }

    override suspend fun getBankAccountList(): Results<List<BankAccountModel>> {
        return repository.getBankAccountList().transform()
    }

    override suspend fun removeBankAccount(id: Int): Results<Any> {
        return repository.removeBankAccount(id).transform()
    }

    /**
     * Builds a map with fixed keys for the repository. For example, editBankAccount(5, "B", "U",
     * "123") gives bank_id=5, name="B", beneficiary_name="U" and account_no="123".
     */
    override suspend fun editBankAccount(
        id: Int,
        bank: String,
        user: String,
        account: String
    ): Results<Any> {
        val hashMap = HashMap<String, Any>()
        // The id goes under "bank_id"; this key is what separates an edit from a create, which
        // sends the same three other keys without it.
        hashMap["bank_id"] = id
        // "name" carries the bank argument, not the beneficiary; the user argument goes under
        // "beneficiary_name".
        hashMap["name"] = bank
        hashMap["beneficiary_name"] = user
        hashMap["account_no"] = account

        return repository.editBankAccount(hashMap).transform()
    }


    override suspend fun getWallet(): Results<WalletContentModel> {
        return repository.getWallet().transform()
    }

    override suspend fun createWithdrawRequest(id: Int): Results<Any> {
        return repository.createWithdrawRequest(id).transform()
    }

    override suspend fun createBankAccount(
        bank: String,
        user: String,
        account: String
    ): Results<Any> {
        // Same keys as editBankAccount minus "bank_id". For example, createBankAccount("B", "U",
        // "123") gives name="B", beneficiary_name="U" and account_no="123".
        val hashMap = HashMap<String, Any>()
        hashMap["name"] = bank
        hashMap["beneficiary_name"] = user
        hashMap["account_no"] = account

        return repository.createBankAccount(hashMap).transform()
    }

    override suspend fun getCourseStatics(courseId: Int): Results<CourseStaticsModel> {
        return repository.getCourseStatics(courseId).transform()
    }

    /**
     * Search takes only the query and no page number, unlike the paginated list methods.
     */
    override suspend fun search(query: String): Results<List<CourseModel>> {
        return repository.search(query).transform()
    }

    /**
     * The map is passed straight through; unlike the bank account methods, the caller is
     * responsible for building its keys.
     */
    override suspend fun requestCourse(map: HashMap<String, Any>): Results<Any> {
        return repository.requestCourse(map).transform()
    }

}
