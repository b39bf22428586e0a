/*
 * Builds the More screen: a collapsing header that shows the user, or a greeting for a visitor,
 * above a list of menu rows. onViewCreated sets up the list and the toolbar title behaviour once.
 * onResume refreshes the header and sets the status bar, and onStop then resets it. The rows come
 * from a fixed list of MoreOptionModel entries. The adapter reports a tapped row back through
 * onMoreOptionClicked, which branches on its action to open a screen, the store listing or
 * sharing.
 */
package com.fenleren.aplusTeacher.feature.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.utilities.IntentsForActions
import com.fenleren.aplusTeacher.feature.aboutApp.AboutAppActivity
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.faq.FaqActivity
import com.fenleren.aplusTeacher.feature.more.MoreCompanyOptionActions.*
import com.fenleren.aplusTeacher.feature.privacy.PrivacyActivity
import com.fenleren.aplusTeacher.feature.profile.ProfileActivity
import com.fenleren.aplusTeacher.feature.settings.SettingsActivity
import com.fenleren.aplusTeacher.feature.support.SupportActivity
import com.fenleren.aplusTeacher.feature.terms.TermsActivity
import kotlinx.android.synthetic.main.fragment_more.view.*

class MoreFragment : BaseFragment(), MoreOptionAdapter.OnMoreOptionClicked {

    override fun layoutRes(): Int {
        return R.layout.fragment_more
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initIt()
    }

    // Runs from onResume, so the header is redrawn each time the screen comes back, for example
    // after returning from the profile screen. For a non-visitor whose data lookup returns null,
    // the header is left as it was. A visitor gets the welcome text, a single space as the second
    // line and the default avatar.
    private fun setUpInfo() {
        if (!UseCaseImpl().isVisitor()) {
            UseCaseImpl().getUserData()?.let {
                requireView().tvName.text = "${it.fname} ${it.lname}"
                val email = "${it.email}"
                requireView().tvLocation.text = email
                requireView().ivCompanyLogo.loadServerImage(it.image)
            }
        } else {
            requireView().tvName.text = getString(R.string.welcome)
            requireView().tvLocation.text = " "
            requireView().ivCompanyLogo.setImageResource(R.drawable.ic_default_user)
        }

    }

    // Called once from onViewCreated, before onResume fills tvName, so the collapse listener reads
    // the name text each time it fires instead of capturing it here. isShow and scrollRange are
    // locals captured by the listener, and they keep their values across its calls.
    private fun initIt() {
        requireView().rvMoreOptions?.layoutManager = LinearLayoutManager(requireContext())
        val adapter = MoreOptionAdapter(getMoreMenuList(), this)
        requireView().rvMoreOptions?.adapter = adapter
        var isShow = true
        var scrollRange = -1

        requireView().htab_collapse_toolbar?.setExpandedTitleColor(Color.WHITE)
        requireView().htab_collapse_toolbar?.setCollapsedTitleTextColor(Color.WHITE)

        // Show the user name as toolbar title only while the app bar is fully collapsed
        requireView().htab_appbar?.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (scrollRange == -1) {
                    // The scroll range is read on the first offset event and then cached; -1 only
                    // marks it as not yet read.
                    scrollRange = appBarLayout!!.totalScrollRange
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed. With a range of 300, an offset of -300 gives 0 and shows the name. An
                // offset of -100 gives 200, so the title is blanked once and isShow drops to
                // false. Further partial offsets then skip the assignment until the bar collapses
                // again.
                if (scrollRange + verticalOffset == 0) {
                    requireView().htab_collapse_toolbar.title = requireView().tvName.text
                    isShow = true
                } else if (isShow) {
                    requireView().htab_collapse_toolbar.title = " "
                    isShow = false
                }
            })

    }

    // The order of this list is the order on screen, and each action appears exactly once, so
    // every branch in onMoreOptionClicked can be reached.
    private fun getMoreMenuList(): MutableList<MoreOptionModel> {
        val list = mutableListOf<MoreOptionModel>()
        list.add(MoreOptionModel(R.drawable.ic_more_profile, R.string.more_profile, MORE_PROFILE))
        list.add(MoreOptionModel(R.drawable.ic_more_subject, R.string.the_ratings, MORE_RATES))
        list.add(MoreOptionModel(R.drawable.ic_more_settings, R.string.more_settings, MORE_SETTINGS))
        list.add(MoreOptionModel(R.drawable.ic_more_aboutapp, R.string.more_aboutapp, MORE_ABOUT_APP))
        list.add(MoreOptionModel(R.drawable.ic_more_faq, R.string.more_faq, MORE_FAQ))
        list.add(MoreOptionModel(R.drawable.ic_more_privacy, R.string.more_privacy, MORE_PRIVACY))
        list.add(MoreOptionModel(R.drawable.ic_more_terms, R.string.more_terems, MORE_TERMS))
        list.add(MoreOptionModel(R.drawable.ic_more_support, R.string.more_support, MORE_SUPPORT))
        list.add(MoreOptionModel(R.drawable.ic_more_rate, R.string.more_rate , MORE_RATE))
        list.add(MoreOptionModel(R.drawable.ic_more_share, R.string.more_share, MORE_SHARE))

        return list
    }

    // The when covers all ten actions. Profile goes through requireActivity, which throws if the
    // fragment is not attached. The other screens go through context?.run, which does nothing when
    // context is null.
    override fun onMoreOptionClicked(model: MoreOptionModel) {
        when (model.action) {
            MORE_PROFILE -> {
                requireActivity().run {
                    startActivity(Intent(this, ProfileActivity::class.java))
                }
            }
            MORE_RATE -> {
                goToProviderApp()
            }
            MORE_RATES -> {
                context?.run {
                    startActivity(Intent(this, CourseReviewActivity::class.java))
                }
            }
            MORE_SETTINGS -> {
                context?.run {
                    startActivity(Intent(this, SettingsActivity::class.java))
                }
            }
            MORE_ABOUT_APP -> {
                context?.run {
                    startActivity(Intent(this, AboutAppActivity::class.java))
                }
            }
            MORE_FAQ -> {
                context?.run {
                    startActivity(Intent(this, FaqActivity::class.java))
                }
            }
            MORE_PRIVACY -> {
                context?.run {
                    startActivity(Intent(this, PrivacyActivity::class.java))
                }
            }
            MORE_TERMS -> {
                context?.run {
                    startActivity(Intent(this, TermsActivity::class.java))
                }
            }

            MORE_SUPPORT -> {
                context?.run {
                    startActivity(Intent(this, SupportActivity::class.java))
                }
            }

            MORE_SHARE -> {
                shareApp()
            }

        }
    }

    private fun goToProviderApp() {
        // The market scheme needs a store app to handle it. Without one, startActivity throws
        // ActivityNotFoundException, and the web listing is opened instead. Both target
        // com.fenleren.aplus, not this app's own package.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenleren.aplus")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.fenleren.aplus")
                )
            )
        }
    }

    private fun shareApp() {
        IntentsForActions.sharePhotoWithText(
            requireActivity(),
            null,
            getString(R.string.share_app)
        )
    }

    // This call and the one in onStop form a pair: the status bar is set with true while the
    // screen is visible and with false once it stops.
    override fun onResume() {
        super.onResume()
        setUpInfo()
        MoreUtilise.transparentStatusBar(requireActivity(), true, false)
    }

    override fun onStop() {
        super.onStop()
        MoreUtilise.transparentStatusBar(requireActivity(), false, false)
    }

}
