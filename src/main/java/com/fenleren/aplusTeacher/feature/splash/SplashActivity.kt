/*
 * Plays a Lottie splash animation, then picks the first screen. onCreate first aligns the Firebase
 * topic subscriptions with the stored language. It then registers a listener whose onAnimationEnd
 * calls detectFromWhere. That method reads notification extras from the launching intent. A known
 * notificationable_type opens the matching course or chat screen above its parent stack and
 * finishes the splash. No extras, or an unknown type, falls through to normalPathRoute, which
 * waits two seconds and opens login, home or language selection, clearing the task.
 */
package com.fenleren.aplusTeacher.feature.splash

import android.animation.Animator
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle

import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.messaging.FirebaseMessaging
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.enums.EStartRoute
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.feature.chat.ChatActivity
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.courseStatics.CourseStaticsActivity
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.language.LanguageActivity
import com.fenleren.aplusTeacher.feature.login.LoginActivity

import timber.log.Timber

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    override fun layoutResource(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        initFirebaseTopics()
        // Routing begins only in onAnimationEnd; the start, cancel and repeat callbacks are left
        // empty.
        scopeMain.launch {
            findViewById<LottieAnimationView>(R.id.ivLottie).addAnimatorListener(object :
                Animator.AnimatorListener {

                override fun onAnimationEnd(animation: Animator?) {
                    Timber.e("Pausing ==== addAnimatorUpdateListener")
                    detectFromWhere()
                }
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
        }
    }

    /**
     * notificationable_type chooses the destination, and notificationable_id is forwarded as
     * courseId or EXTRA_ROOM_ID.
     */
    fun detectFromWhere() {
        val extras = intent.extras
        if (extras != null) {
            // Defaults to "" so a missing type reaches the else branch and takes the normal route.
            val type = extras.getString("notificationable_type", "")

            val idText = extras.getString("notificationable_id")
            // A missing id becomes 0. A present id must be a decimal integer string, or
            // Integer.parseInt throws NumberFormatException. For example, "42" becomes the Int 42,
            // which is put as an extra.
            val id = if (idText !=null ){
                Integer.parseInt(idText)

            }else 0
            when (type) {


                "new_subscription" -> {


                    // addNextIntentWithParentStack puts the target's declared parent activities
                    // beneath it, so Back walks up that chain. finish then drops the splash from
                    // the back stack.
                    TaskStackBuilder.create(applicationContext)
                        .addNextIntentWithParentStack(
                            Intent(
                                this@SplashActivity,
                                CourseStaticsActivity::class.java
                            ).putExtra("courseId", id)
                        )
                        .startActivities()
                    finish()


                }
                "chat" -> {
                    // Only the room id comes from the notification; EXTRA_OWNER_NAME is sent as an
                    // empty string.
                    TaskStackBuilder.create(applicationContext)
                        .addNextIntentWithParentStack(
                            Intent(
                                this@SplashActivity,
                                ChatActivity::class.java

                            ).putExtra(
                                "EXTRA_ROOM_ID",
                                id
                            ).putExtra("EXTRA_OWNER_NAME", "")
                        )
                        .startActivities()
                    finish()

                }
                "rate" -> {
                    TaskStackBuilder.create(applicationContext)
                        .addNextIntentWithParentStack(
                            Intent(
                                this@SplashActivity,
                                CourseReviewActivity::class.java
                            ).putExtra("courseId", id)
                        )
                        .startActivities()
                    finish()

                }
                "new_course" -> {
                    TaskStackBuilder.create(applicationContext)
                        .addNextIntentWithParentStack(
                            Intent(
                                this@SplashActivity,
                                CourseDetailsActivity::class.java
                            ).putExtra("courseId", id)
                        )
                        .startActivities()
                    finish()

                }
                "new_course_video" -> {
                    // Matches the "new_course" branch: same screen, same courseId extra.
                    TaskStackBuilder.create(applicationContext)
                        .addNextIntentWithParentStack(
                            Intent(
                                this@SplashActivity,
                                CourseDetailsActivity::class.java
                            ).putExtra("courseId", id)
                        )
                        .startActivities()

                    finish()


                }
                else -> normalPathRoute()
            }
        } else {
            normalPathRoute()
        }
    }

    /**
     * Each topic is joined with the current language's suffix and left with the other suffix. For
     * "doctors" with "ar", that means leaving "doctors_en" and joining "doctors_ar". A language
     * other than "ar" or "en" changes no subscription.
     */
    private fun initFirebaseTopics() {
        val topics = listOf("doctors")
        topics.forEach {
            when (UseCaseImpl().getSystemLanguage()) {
                "ar" -> {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("${it}_en")
                    FirebaseMessaging.getInstance().subscribeToTopic("${it}_ar")
                }
                "en" -> {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("${it}_ar")
                    FirebaseMessaging.getInstance().subscribeToTopic("${it}_en")
                }
            }
        }
    }

    private fun normalPathRoute() {
        // After a 2000 ms delay in scopeMain, each route starts its screen with NEW_TASK and
        // CLEAR_TASK. This removes the splash and anything beneath it, so the new screen becomes
        // the task's root.
        scopeMain.launch {
            delay(2000)
            when (UseCaseImpl().getStartRoute()) {
                EStartRoute.LOGIN_ROUTE -> startActivity(
                    Intent(
                        this@SplashActivity,
                        LoginActivity::class.java
                    ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                )
                EStartRoute.USER_ROUTE -> startActivity(
                    Intent(
                        this@SplashActivity,
                        HomeActivity::class.java
                    ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                )
                // Opens HomeActivity with the same flags and no extras, just like USER_ROUTE.
                EStartRoute.VISITOR_ROUTE -> {
                    startActivity(
                        Intent(
                            this@SplashActivity,
                            HomeActivity::class.java
                        ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                    )
                }
                EStartRoute.LANGUAGE_ROUTE -> startActivity(
                    Intent(
                        this@SplashActivity,
                        LanguageActivity::class.java
                    ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                )
            }
        }
    }
}
