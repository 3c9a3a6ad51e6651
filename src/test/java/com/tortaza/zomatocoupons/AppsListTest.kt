/*
 * Robolectric tests of the more-apps screen reached when leaving the app. Its list comes from the
 * sheet served by SheetsServer, a cached list shows when offline, and a toast appears when the
 * sheet fails. Each test first starts SheetsServer with its default sheets.
 */
package com.tortaza.zomatocoupons

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.tortaza.zomatocoupons.fragments.AppsListFragment
import com.tortaza.zomatocoupons.models.AppCard
import com.tortaza.zomatocoupons.utils.AppConstant
import com.tortaza.zomatocoupons.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.SheetsServer
import java.io.File

//real image decoding for the local logos
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppsListTest {

    @Before
    fun startServer() {
        SheetsServer.start()
    }

    @Test
    fun backFromTheMainScreenListsTheSheetsAppsWithOpenOrInstall() {
        val main = startApp()
        pressBack(main)
        // The first back on the main screen finishes it and starts the more-apps activity, which
        // open() builds from the recorded intent.
        assertTrue(main.isFinishing)
        val apps = open(main, BackForAllAppsActivity::class.java)
        val list = apps.findViewById<RecyclerView>(R.id.recycler_view)!!
        // The list fills only after the network answer arrives; three rows are expected from the
        // default sheet.
        idleUntil { list.childCount == 3 }
        val installed = list.getChildAt(0).findViewById<Button>(R.id.installBtn)
        // The first card launches MainActivity, so it is this installed app and reads Open. The
        // second is not installed, reads Install and leads to its store page.
        assertEquals("Open", installed.text.toString())
        installed.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(apps).nextStartedActivity.component!!.className)
        val other = list.getChildAt(1).findViewById<Button>(R.id.installBtn)
        assertEquals("Install", other.text.toString())
        other.performClick()
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.recipebook"), shadowOf(apps).nextStartedActivity.data)
    }

    @Test
    fun theCachedListShowsWithoutTheNetworkWithItsLocalLogo() {
        val card = AppCard("Recipe Book", "https://example.com/logos/recipes.png", "https://play.google.com/store/apps/details?id=com.example.recipebook")
        // Seeds the cache under "AppLOGO", plus a logo file named after the card title under
        // .applogo, which the fragment reads back when offline.
        TinyDB(RuntimeEnvironment.getApplication()).putAppCardList("AppLOGO", arrayListOf(card))
        val logo = File(AppConstant.getDirectory(), ".applogo/Recipe Book.png")
        // The real icon is copied so that NATIVE graphics mode has a genuine PNG to decode.
        File("src/main/res/drawable/zomato_icon.png").copyTo(logo)
        goOffline()
        val apps = Robolectric.buildActivity(BackForAllAppsActivity::class.java).setup().get()
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, apps.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter!!.itemCount)
        val fragment = apps.supportFragmentManager.findFragmentById(R.id.container) as AppsListFragment
        // Offline, the cached card's thumbnail URL is replaced by the path of the local logo file.
        assertEquals(logo.absolutePath, fragment.data!![0].thumbnail)
    }

    @Test
    fun aSheetErrorShowsTheErrorToast() {
        // With no sheets given, the served folder is empty, so the sheet request fails and the
        // fragment shows its error toast.
        serveSheets()
        Robolectric.buildActivity(BackForAllAppsActivity::class.java).setup()
        idleUntil { ShadowToast.getTextOfLatestToast() == " Some Error occure " }
    }
}
