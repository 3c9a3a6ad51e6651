/*
 * Hosts two tab pages in a ViewPager alongside a navigation drawer, a banner ad and a full-screen
 * interstitial ad. onCreate builds a single AdRequest and uses it for both ads, wires the
 * TabLayout to the ViewPager through CustomPagerAdapter, and registers this activity as the
 * drawer's item listener. Selecting a tab moves the pager and shows the interstitial once it has
 * loaded. The back key first steps back through the WebView history exposed by TabFragment2; after
 * that, onBackPressed either closes an open drawer or leaves for BackForAllAppsActivity. Drawer
 * items open other screens or store pages, and each one closes the drawer and resets the title.
 */
package com.tortaza.zomatocoupons

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MenuItem
import android.support.v4.view.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.tortaza.zomatocoupons.adapters.CustomPagerAdapter
import com.tortaza.zomatocoupons.fragments.TabFragment1
import com.tortaza.zomatocoupons.fragments.TabFragment2

class MainActivity : AppCompatActivity(),NavigationView.OnNavigationItemSelectedListener{
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private lateinit var tabFragment1: TabFragment1
    private lateinit var tabFragment2: TabFragment2
    private lateinit var adapter: CustomPagerAdapter
    private lateinit var mAdView: AdView
    private lateinit var adRequest: AdRequest


    //full-screen ad
    private lateinit var mAdMobInterstitialAd:InterstitialAd
    /**
     * Holds the last selected tab index and stays null until onTabSelected first runs.
     */
    private var tabPosition: Int?=null


    //when activity is created
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolBar: Toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolBar)

        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.pager)

        tabFragment1 = TabFragment1()
        tabFragment2=TabFragment2()
        adapter = CustomPagerAdapter(supportFragmentManager, 2)

        //Banner Ad
        mAdView = findViewById(R.id.adView) as AdView
        adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        //full screen ad
        mAdMobInterstitialAd = InterstitialAd(this)
        mAdMobInterstitialAd.adUnitId = getString(R.string.interstitial_full_screen)
        mAdMobInterstitialAd.loadAd(adRequest)

        viewPager!!.adapter = adapter
        // setupWithViewPager builds the tabs from the adapter; the listener added next also moves
        // the pager and triggers the interstitial.
        tabLayout!!.setupWithViewPager(viewPager)

        //When Tab is Selected
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabPosition = tab.position
                viewPager!!.currentItem = tabPosition!!
                // Loading is asynchronous and can fail, so show() runs only when isLoaded is true;
                // a tab switch made before loading finishes shows nothing.
                if (mAdMobInterstitialAd.isLoaded) {
                    mAdMobInterstitialAd.show()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        //Navigation Bar
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        // The toggle links the toolbar's drawer icon to the DrawerLayout, and syncState makes the
        // icon match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.setDrawerListener(toggle)
        toggle.syncState()

        val navigationView: NavigationView = findViewById(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)
    }

    //When Hardware Back button is pressed WebView back
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The WebView is read from TabFragment2 each time a key is pressed and may be null if that
        // page hasn't created it. Only a BACK press while there is page history is consumed here;
        // every other key goes to super, where BACK ends up in onBackPressed.
        val webView = TabFragment2.webView
        if (webView != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    //When Back Button is Pressed
    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        // An open drawer absorbs the first back press. For example, with the drawer open, back
        // closes it, and a second back starts BackForAllAppsActivity and finishes this screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            val backAllApps = Intent(this, BackForAllAppsActivity::class.java)
            backAllApps.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(backAllApps)
            // Called right after startActivity, so the slide animations apply to this particular
            // switch.
            overridePendingTransition(R.anim.push_left_out_activity_finish, R.anim.push_left_in_activity_finish)
            finish()
        }
    }

    //Navigation Bar through MenuItem
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every handled item ends by closing the drawer and restoring the app name as the title,
        // then returns true; an unmatched id falls through to return false.
        val activityTitle = getString(R.string.app_name)
        when (item.itemId) {
            R.id.nav_home -> {
                val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
                drawer.closeDrawer(GravityCompat.START)
                supportActionBar!!.title = activityTitle
                return true
            }
            R.id.nav_how_to_use -> {
                val howToUse = Intent(this, CodeGuideActivity::class.java)
                startActivity(howToUse)
                overridePendingTransition(R.anim.push_left_in_activity_start, R.anim.push_left_out_activity_start)
                val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
                drawer.closeDrawer(GravityCompat.START)
                supportActionBar!!.title = activityTitle
                return true
            }
            R.id.nav_rate_us -> {
                // The market: scheme asks an installed store app to open this package's own
                // listing, built from packageName.
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it,
                // and MULTIPLE_TASK is added alongside it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    // No store app installed: open the store page in a browser
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                }

                val drawer: DrawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout

                drawer.closeDrawer(GravityCompat.START)
                supportActionBar!!.title = activityTitle
                return true
            }
            R.id.nav_policy -> {
                val policy = Intent(this, PolicyActivity::class.java)
                startActivity(policy)
                overridePendingTransition(R.anim.push_left_in_activity_start, R.anim.push_left_out_activity_start)
                val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
                drawer.closeDrawer(GravityCompat.START)
                supportActionBar!!.title = activityTitle
                return true
            }
            R.id.nav_about_us -> {
                startActivity(Intent(this, AboutUsActivity::class.java))
                overridePendingTransition(R.anim.push_left_in_activity_start, R.anim.push_left_out_activity_start)
                val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
                drawer.closeDrawer(GravityCompat.START)
                supportActionBar!!.title = activityTitle
                return true
            }
            R.id.nav_more_apps -> {
                // Unlike the rating item, this goes straight to an https listing with no market:
                // attempt and no fallback branch.
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")
                startActivity(marketIntent)
                val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
                drawer.closeDrawer(GravityCompat.START)
                supportActionBar!!.title = activityTitle
                return true
            }
        }
        return false
    }
}
