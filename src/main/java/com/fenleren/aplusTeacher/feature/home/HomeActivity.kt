/*
 * Hosts the bottom-navigation home screen. The nav host fragment's controller is bound to
 * bnvProviderHome and loaded with the nav_home graph, and every tab tap is routed through
 * startNavigation. The messages and subscription tabs are gated on UseCaseImpl().isVisitor(): a
 * visitor gets a login snackbar instead, and the tab stays unselected. navController is lateinit
 * and is set only in setUpNavigation, so startNavigation must not run before onCreate has called
 * it.
 */
package com.fenleren.aplusTeacher.feature.home

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.showLoginSnackBar
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_home

    private lateinit var navController: NavController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpNavigation()
    }

    private fun setUpNavigation(){
        // The !! below throws if no NavHostFragment with R.id.nav_provider_fragment is found in
        // the layout.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_provider_fragment) as NavHostFragment?
        NavigationUI.setupWithNavController(bnvProviderHome,
                navHostFragment!!.navController)

        navController = this.findNavController(R.id.nav_provider_fragment)
        navController.setGraph(R.navigation.nav_home)

        // This replaces the item-selected listener that setupWithNavController installed, so taps
        // go through startNavigation rather than NavigationUI's default handling.
        bnvProviderHome.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home->startNavigation(R.id.navigation_home)

                R.id.navigation_messages->{
                    if(!UseCaseImpl().isVisitor())
                    startNavigation(R.id.navigation_messages)
                    else{
                        showLoginSnackBar(bnvProviderHome)
                        // Returning false keeps the messages tab from becoming the selected item
                        // while the snackbar is shown.
                        return@setOnNavigationItemSelectedListener  false
                    }

                }
                R.id.navigation_more->startNavigation(R.id.navigation_more)
                R.id.navigation_subscription ->    if(!UseCaseImpl().isVisitor())
                startNavigation(R.id.navigation_subscription)
                else{
                    showLoginSnackBar(bnvProviderHome)
                    return@setOnNavigationItemSelectedListener false
                }
            }
            // Any other item id falls through to here and is reported as selected without
            // navigating.
            true
        }
    }

    private fun startNavigation(fragmentId: Int){
        val currentFragmentId = navController.currentDestination?.id
        // Tapping the tab already shown, for example navigation_home while on navigation_home,
        // returns early so the same destination is not pushed onto the back stack again.
        if (currentFragmentId != null && currentFragmentId == fragmentId)
            return
        navController.navigate(fragmentId)

    }



}
