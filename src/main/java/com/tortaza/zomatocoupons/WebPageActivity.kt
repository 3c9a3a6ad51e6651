/*
 * Shows one assets page in a WebView under the subclass's title, and closes the screen on Up.
 */
package com.tortaza.zomatocoupons

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

/**
 * Shows one bundled page of the assets in a WebView, with Up back.
 */
abstract class WebPageActivity(private val page: String, private val pageTitle: String) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_page)
        // The action bar must exist, or this throws at start.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = pageTitle
        (findViewById(R.id.webView) as WebView).loadUrl("file:///android_asset/$page")
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts like Back here, and true marks the event handled.
        finish()
        return true
    }
}
