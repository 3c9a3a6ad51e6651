/*
 * Hosts an AppsListFragment, created with the argument "apps", in R.id.container. That is the
 * whole content of the more-apps screen.
 */
package com.tortaza.zomatocoupons

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.tortaza.zomatocoupons.fragments.AppsListFragment

/**
 * The "more apps" screen shown on the way out of the app.
 */
class BackForAllAppsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_for_all_apps)
        // The fragment is added only on a fresh start. After a recreation, the fragment manager
        // restores the attached fragment itself, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, AppsListFragment.newInstance("apps"))
                    .commit()
        }
    }
}
