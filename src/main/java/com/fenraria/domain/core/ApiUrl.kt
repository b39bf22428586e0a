/*
 * Server path strings kept as compile-time constants, so they can also serve as annotation
 * arguments. Each is relative, with no host or leading slash, and most start with doctor/.
 */
package com.fenraria.domain.core

object ApiUrl {

    /**
     * Kept apart from the sections below; it is distinct from the NOTIFICATIONS path, which has no
     * Count suffix.
     */
    const val  UNREAD_MSG="doctor/getDoctorNewNotificationsCount"

        //Auth
        const val  CHECK_PHONE="doctor/checkDoctorPhoneExists"
        const val  LOGIN="doctor/login"
        /**
         * Has no doctor/ prefix, like UPLOAD_FOR_CHAT, CONTACT_US, ABOUT_APP, PRIVACY and TERMS.
         */
        const val  GET_COUNTRIES="getCountriesCodes"
        /**
         * Login, registration and password reset each check their codes through separate paths:
         * this one, CHECK_CODE_FOR_REGISTER and CHECK_CODE_FOR_FORGET_PASSWORD.
         */
        const val CHECK_CODE_FOR_LOGIN="doctor/checkDoctorLoginActiveCode"
        const val REGISTER="doctor/register"
        const val CHECK_CODE_FOR_REGISTER="doctor/checkDoctorActiveCode"
        const val CHECK_COUPON="doctor/checkDoctorCoupon"
        const val CHEC_REG_DATA="doctor/checkRegisterData"
        const val FORGET_PASSWORD="doctor/forgetPassword"
        const val CHECK_CODE_FOR_FORGET_PASSWORD="doctor/checkResetCode"
        const val RESET_PASSWORD="doctor/resetPassword"

        //HOME
        const val HOME="doctor/getHomePage"

        //SEARCH
        const val SEARCH="doctor/search"

        //GET_COURSE
        const val GET_COURSES_BY_SUBJECT= "doctor/getCoursesBySubSubjectId"
        const val GET_COURSES_BY_UNIVERSITY="doctor/getCoursesByUniversityId"
        const val GET_COURSE_DETAILS="doctor/getCourseById"
        const val GET_SUBSCRIPTIONS="doctor/getMySubscriptions"
        const val GET_ALL_UNIVERSITY="doctor/getAllUniversities"
        const val GET_ALL_SUBJECTS="doctor/getAllMainSubjects"
        const val GET_SUBSECTION_BY_SECTION="doctor/getSubSubjectsByMainId"
        const val REQ_COURSE="doctor/setDoctorDemandedCourse"
        /**
         * Course reviews map to the getRatesPage path.
         */
        const val GET_COURSE_REVIEW="doctor/getRatesPage"


        //PROFILE
        const val GET_USER_PROFILE="doctor/getUpdatedProfile"
        /**
         * Phone change takes two paths: this one sends a code for the new number, and
         * CHECH_CHANE_PHONE_CODE checks it.
         */
        const val SEND_TO_CHANGE_PHONE="doctor/sendDoctorNewPhoneCode"
        const val CHECH_CHANE_PHONE_CODE="doctor/checkDoctorNewPhoneCode"
        const val CHANGE_OASS="doctor/changeDoctorPassword"
        const val LOG_OUT="doctor/logout"
        const val UPDATE_PROFILE="doctor/updateDoctorProfile"


        //NOTIFICATIONS
        const val NOTIFICATIONS="doctor/getDoctorNotifications"

        //WALLET
        const val GET_WALLET="doctor/getAllTransactions"
        const val CREATE_WITHDRAW_REQUEST="doctor/setDoctorBalanceWithdrawal"
        const val  BANK_ACCOUNT_LIST="doctor/getAllBanks"
        const val  EDIT_BANK_ACCOUNT="doctor/updateBankAccount"
        const val  DELETE_BANK_ACCOUNT="doctor/deleteBankAccount"
        const val CREATE_BANK_ACCOUNT="doctor/setNewBankAccount"

        //MESSAGE
        const val GET_MESSAGES="doctor/getDoctorChatList"
        const val CHAT_HISTORY="doctor/getDoctorChatContentByChatId"
        const val UPLOAD_FOR_CHAT="uploadChatFile"

        //MAKE BAYMENT
        const val ADD_USER_SUBJECTS="doctor/setDoctorSubjects"
        const val SUBSCRIBE_TO_COURSE="doctor/setDoctorSubscriptionPayment"
        const val  GET_PAYMENT_SUMMARY="doctor/getSubscriptionSummary"
        const val  GET_SUBSCRIPTION_DETAILS="doctor/getSubscriptionById"
        const val  SET_VIDEO_COMPLETED="doctor/setVideoAsWatched"
        const val  COURSE_STATICS="doctor/getCourseStatistics"


        //CONTACT_US
        const val  CONTACT_US="contactUsMessage"
        const val  FAQ="doctor/getFaqsPage"
        const val  ABOUT_APP="getAboutApp"
        /**
         * PRIVACY and TERMS already carry a query string, so any further parameter must be joined
         * with & rather than a second ?.
         */
        const val  PRIVACY="getPrivacyPage?type=doctor"
        const val  TERMS="getTermsPage?type=doctor"
}
