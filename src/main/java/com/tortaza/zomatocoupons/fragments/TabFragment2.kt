package com.tortaza.zomatocoupons.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tortaza.zomatocoupons.R

/**
 * The More Coupons tab: a web page whose links open inside it.
 */
class TabFragment2 : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.web_page, container, false) as WebView
        view.webViewClient = WebViewClient()
        view.loadUrl(getString(R.string.more_coupons_url))
        webView = view
        return view
    }

    companion object {
        //read by MainActivity.onKeyDown so that the back key steps back through the page history
        var webView: WebView? = null
    }
}
