/*
 * Shows the details of one subscribed course in a window that is marked secure. It reads the
 * subscription id and subject name from the launching intent, loads the details through
 * ParaNormalProcess and UseCaseImpl, and then builds three tab pages (videos, files, more) in a
 * ViewPager2 linked to a TabLayout. Each page fragment gets its data as a bundle argument under
 * the same key, "extraInformations". The toolbar first shows the intent's subject name, and the
 * course title replaces it once the data arrives. Jzvd video playback is given the first chance at
 * back presses and is released on pause.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import cn.jzvd.Jzvd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayoutMediator
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.SubscriptionDetailsModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.IntentsForActions
import com.fenleren.aplusTeacher.feature.courseStatics.CourseStaticsActivity
import com.fenleren.aplusTeacher.feature.subscriptionDetails.files.FilesBundle
import com.fenleren.aplusTeacher.feature.subscriptionDetails.files.FilesFragment
import com.fenleren.aplusTeacher.feature.subscriptionDetails.info.CourseInformationFragment
import com.fenleren.aplusTeacher.feature.subscriptionDetails.info.InformationBundle
import com.fenleren.aplusTeacher.feature.subscriptionDetails.videos.VideoBundle
import com.fenleren.aplusTeacher.feature.subscriptionDetails.videos.VideosFragment

class SubscriptionDetailsActivity : BaseActivity() {
    private lateinit var videosFragment: VideosFragment
    private lateinit var fileFragment: FilesFragment
    private lateinit var courseInformationFragment: CourseInformationFragment
    /**
     * Stays -1 when the intent has no "SubscriptionId" extra, and that value is still passed to
     * getSubscriptionDetails.
     */
    private var subscriptionId :Int = -1
    private var courseName :String? = ""
    override fun layoutResource(): Int =
        R.layout.activity_subscription_details

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already on the window when the layout is
        // inflated, which blocks screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        super.onCreate(savedInstanceState)
        subscriptionId =  intent.getIntExtra("SubscriptionId", -1)
        courseName =  intent.getStringExtra("subjectName")
        setToolbar(
            courseName ?: ""
        )
        // Must run after subscriptionId is read, because the loading lambda captures the field's
        // current value.
        launching()
    }

    private fun launching() {
        // A successful call that returns null leaves the tabs and click handlers unset, and the
        // page stays empty.
        ParaNormalProcess.viewProcessActivity(
            this, { UseCaseImpl().getSubscriptionDetails(subscriptionId) },
            success = {
                if(it != null)
                    updateUi(it)

            })
    }
    private fun updateUi(model: SubscriptionDetailsModel){
        setUpTabsWithViewPager(model)
        setToolbar(
            model.course.title
        )

    }
    /**
     * Each call creates new fragments and a new adapter, so a second call replaces all three
     * pages.
     */
    private fun setUpTabsWithViewPager(model: SubscriptionDetailsModel){
        findViewById<FloatingActionButton>(R.id.fabEditCourse)?.setOnClickListener {
            IntentsForActions.openWebSite(this, model.editCourseUrl)
        }
        findViewById<ImageView>(R.id.ivMsg)?.setOnClickListener {
            // The extra is named "courseId", but it carries the subscription id.
            val extras = arrayOf<Pair<String, Any?>>("courseId" to subscriptionId)
            val staticsIntent = Intent(this, CourseStaticsActivity::class.java)
            // Copy each supported extra type into the intent
            for (extra in extras) {
                Log.e("STARTAC", " " + extra.first + "  " + extra.second)
                // Only String, Int, Boolean and Parcelable values are copied; any other type is
                // skipped without notice. For example, the Int subscriptionId takes the Int
                // branch.
                when (val value = extra.second) {
                    is String -> staticsIntent.putExtra(extra.first, value)
                    is Int -> staticsIntent.putExtra(extra.first, value)
                    is Boolean -> staticsIntent.putExtra(extra.first, value)
                    is Parcelable -> staticsIntent.putExtra(extra.first, value)
                }
            }
            startActivity(staticsIntent)
        }
        videosFragment = VideosFragment()
        videosFragment.arguments = bundleOf(
            "extraInformations" to
            VideoBundle(
                model.videos
            )
        )
        fileFragment = FilesFragment()
        fileFragment.arguments = bundleOf(
            "extraInformations" to
                    FilesBundle(
                        model.files
                    )
        )

        courseInformationFragment = CourseInformationFragment()
        courseInformationFragment.arguments = bundleOf(
            "extraInformations" to
                    InformationBundle(
                        model.course,
                        1
                    )
        )

        // List order sets tab order: index 0 is videos, 1 is files and 2 is more, and the mediator
        // below looks up each title by the same position.
        val pageModel = ArrayList<PagerModel>()
        pageModel.add(PagerModel(getString(R.string.videos),videosFragment))
        pageModel.add(PagerModel(getString(R.string.files),fileFragment))
        pageModel.add(PagerModel(getString(R.string.more),courseInformationFragment))
        val ordersAdapter = OrdersFragmentAdapter(this,pageModel)
        findViewById<ViewPager2>(R.id.vpOrders)?.adapter = ordersAdapter
        // The adapter must be set before attach, or attach throws. With autoRefresh false, the
        // titles are taken from pageModel only at attach time.
        TabLayoutMediator(findViewById(R.id.tabOrders), findViewById(R.id.vpOrders),false
        ) { tab, position ->  tab.text = pageModel[position].name
        }.attach()
    }

    override fun onBackPressed() {
        // backPress returns true when the player consumed the press, for example by leaving full
        // screen, so the activity is not closed.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing every player here stops playback from continuing while the activity is not in
        // the foreground.
        Jzvd.releaseAllVideos()
    }
}
