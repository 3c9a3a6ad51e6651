/*
 * Shows a bundled HTML page in a WebView with a banner ad, and sends both the app-bar up arrow and
 * the system back button to BackForAllAppsActivity before closing itself. The ad is requested in
 * onCreate before the connectivity check decides whether the banner is shown, and a floating
 * button opens MainActivity.
 */
package com.tortaza.zomatocoupons

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.tortaza.zomatocoupons.utils.ConnectionDetector

class AboutUsActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    private lateinit var adView: AdView
    private lateinit var adRequest: AdRequest

    //when this activity is created(Back Button for AppBar)
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        // The double-bang throws if the theme gives no action bar; enabling home-as-up is what
        // makes onSupportNavigateUp fire.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "About Us"

        //Banner Ad
        adView = findViewById(R.id.adView) as AdView
        adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        //Banner Ad
        if (ConnectionDetector.checkInternetConnection(this)) {
            adView.visibility = View.VISIBLE
        } else {
            adView.visibility = View.GONE
        }

        //Floating Action Button
        findViewById<FloatingActionButton>(R.id.fabBTN).setOnClickListener {
            val mainActivity = Intent(this, MainActivity::class.java)
            startActivity(mainActivity)
        }

        //Web View
        webView = findViewById(R.id.webView) as WebView
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Returning true consumes every long press, so the page gets no text-selection or context
        // menu.
        webView.setOnLongClickListener {
            true
        }
        webView.loadUrl("file:///android_asset/about_us.html")
    }

    override fun onSupportNavigateUp(): Boolean {
        val backForAllApps = Intent(this, BackForAllAppsActivity::class.java)
        // CLEAR_TOP drops any activities above an existing BackForAllAppsActivity in the task, and
        // NO_HISTORY keeps that screen off the back stack once the user leaves it.
        backForAllApps.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(backForAllApps)
        finish()
        return super.onSupportNavigateUp()
    }

    //when Back Button is Pressed
    override fun onBackPressed() {
        // Repeats the onSupportNavigateUp routing so the hardware back key and the app-bar arrow
        // lead to the same screen.
        val backForAllApps = Intent(this, BackForAllAppsActivity::class.java)
        backForAllApps.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(backForAllApps)
        finish()
        super.onBackPressed()
    }
}
