/*
 * Robolectric tests of the main screen's navigation drawer, its More Coupons tab and the back key.
 * Drawer items are selected through the NavigationView menu and the activity each one starts is
 * checked. The web tab's history is built through the WebView shadow. The About us screen is
 * checked both online and offline.
 */
package com.tortaza.zomatocoupons

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.webkit.WebView
import com.tortaza.zomatocoupons.fragments.TabFragment2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.SheetsServer

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * Started fresh before every test, with the default sheets served.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        SheetsServer.start()
        main = startApp()
    }

    /**
     * performIdentifierAction runs the same handler as a tap on that drawer item.
     */
    private fun select(item: Int) = main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(item, 0)

    @Test
    fun homeClosesTheDrawer() {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // Opened without animation and idled, so the drawer is fully open before Home is chosen.
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        select(R.id.nav_home)
        // the drawer slides on as its frames are drawn
        idleUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
    }

    @Test
    fun howToUsePrivacyPolicyAndAboutUsShowTheirPages() {
        // Each entry pairs a drawer item with the screen it must start and the asset that screen
        // must load.
        val screens = listOf(Triple(R.id.nav_how_to_use, CodeGuideActivity::class.java, "how_to_use.html"),
                Triple(R.id.nav_policy, PolicyActivity::class.java, "privacy_policy.html"),
                Triple(R.id.nav_about_us, AboutUsActivity::class.java, "about_us.html"))
        for ((item, screen, page) in screens) {
            select(item)
            val activity: Activity = open(main, screen)
            assertEquals("file:///android_asset/$page", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            // Opening the asset proves the page file exists, since open throws when it does not.
            activity.assets.open(page).close()
        }
    }

    @Test
    fun rateUsAndMoreAppsOpenTheStore() {
        select(R.id.nav_rate_us)
        // With a store app present, Rate us uses the market URI, while More apps opens the
        // developer page over https.
        assertEquals("market://details?id=com.tortaza.zomatocoupons", shadowOf(main).nextStartedActivity.dataString)
        select(R.id.nav_more_apps)
        val moreApps = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, moreApps.action)
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", moreApps.dataString)
        // with no store app, only a browser takes the store page
        onlyABrowserInstalled()
        select(R.id.nav_rate_us)
        assertEquals("https://play.google.com/store/apps/details?id=com.tortaza.zomatocoupons", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun theBackKeyStepsBackThroughTheMoreCouponsPageBeforeLeaving() {
        main.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
        // TabFragment2 fills this field when its view is created, which selecting the tab
        // triggers.
        val web = TabFragment2.webView!!
        assertEquals(main.getString(R.string.more_coupons_url), shadowOf(web).lastLoadedUrl)
        assertNotNull(shadowOf(web).webViewClient)
        // the user follows a link of the page
        shadowOf(web).pushEntryToHistory(shadowOf(web).lastLoadedUrl)
        shadowOf(web).pushEntryToHistory("https://www.google.com/search?q=pizza+coupons")
        pressBack(main)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(main.isFinishing)
        // With only one entry left, back finishes the activity and starts the more-apps screen.
        pressBack(main)
        assertTrue(main.isFinishing)
        open(main, BackForAllAppsActivity::class.java)
    }

    @Test
    fun aboutUsShowsTheBannerOnlyOnlineAndLeadsHomeOrToTheMoreAppsScreen() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // Only the banner's visibility is checked: it shows while online.
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.adView).visibility)
        // The floating button leads to MainActivity.
        about.findViewById<View>(R.id.fabBTN).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
        // Back and Up each leave About us through the more-apps screen.
        pressBack(about)
        open(about, BackForAllAppsActivity::class.java)
        val up = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        shadowOf(up).clickMenuItem(android.R.id.home)
        open(up, BackForAllAppsActivity::class.java)
        goOffline()
        // An About us screen started offline hides the banner.
        assertEquals(View.GONE, Robolectric.buildActivity(AboutUsActivity::class.java).setup().get().findViewById<View>(R.id.adView).visibility)
    }
}
