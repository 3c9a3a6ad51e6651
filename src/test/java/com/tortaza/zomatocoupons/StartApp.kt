package com.tortaza.zomatocoupons

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.SheetsServer

/**
 * Starts the app as the phone would, through the launcher intent of its manifest, with the Sheets
 * stand-in serving the sample sheets of stubs/, and prints what the main screen shows.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        SheetsServer.start()
        // the owner's flag document, as written in the Firestore console: the rating prompt is off
        FirebaseFirestore.getInstance().collection("couponsnotifier").document("i3q8DLnWB37MmWKXq46k").set(mapOf("isSend" to false))
        val main = startApp()
        val list = main.findViewById<RecyclerView>(R.id.recycleView)!!
        idleUntil { list.childCount > 0 }
        println("Title: " + main.supportActionBar!!.title)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text!! })
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("Coupon: " + row.findViewById<TextView>(R.id.title).text + " - " + row.findViewById<TextView>(R.id.description).text)
        }
    }
}
