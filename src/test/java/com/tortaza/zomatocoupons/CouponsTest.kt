/*
 * Robolectric tests of the coupon list on the main screen. Coupons come from the sheet served by
 * SheetsServer and are cached through TinyDB under "Coupons". A tap on a row either opens
 * DetailActivity or first shows a rating prompt, depending on the isSend field of a Firestore flag
 * document. The helpers act as the user would and wait with idleUntil for answers that arrive
 * later.
 */
package com.tortaza.zomatocoupons

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.tortaza.zomatocoupons.models.DataModel
import com.tortaza.zomatocoupons.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.SheetsServer

@RunWith(RobolectricTestRunner::class)
class CouponsTest {
    /**
     * Set in each test by startWithCoupons or startApp; lateinit works because JUnit makes a fresh
     * instance for every test.
     */
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    @Before
    fun startServer() {
        SheetsServer.start()
    }

    /**
     * Waits for three rows, the number of coupons in the default sheet.
     */
    private fun startWithCoupons() {
        main = startApp()
        list = main.findViewById<RecyclerView>(R.id.recycleView)!!
        idleUntil { list.childCount == 3 }
    }

    /**
     * Writes the flag document the app reads before a tap. set() replaces the whole document, so
     * an empty map removes isSend.
     */
    private fun flagDocument(fields: Map<String, Any>) {
        FirebaseFirestore.getInstance().collection("couponsnotifier").document("i3q8DLnWB37MmWKXq46k").set(fields)
    }

    private fun ratingPrompt(on: Boolean) = flagDocument(mapOf("isSend" to on))

    /**
     * Taps the first row and waits until the rating dialog is actually showing before handing it
     * back.
     */
    private fun tapForDialog(): AlertDialog {
        tap(list, 0)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * The tap only records a started intent; open() builds the DetailActivity from it so its views
     * can be read.
     */
    private fun tapForDetail(position: Int): DetailActivity {
        tap(list, position)
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        return open(main, DetailActivity::class.java)
    }

    /**
     * The rating prompt's choice is kept under rate_us_result in the private "MyPref" preferences;
     * null means no choice was stored.
     */
    private fun rateUsResult() = main.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("rate_us_result", null)

    @Test
    fun listsAndCachesTheSheetsCoupons() {
        startWithCoupons()
        assertEquals("Coupons", main.supportActionBar!!.title)
        // The third cached coupon has the code WEEKEND20, which shows the list was written to
        // TinyDB as well as displayed.
        assertEquals("WEEKEND20", TinyDB(main).getCouponsListObject("Coupons", DataModel::class.java)[2].code)
        assertEquals("Free delivery", list.getChildAt(1).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun tapWithThePromptOffOpensTheCoupon() {
        // With isSend false, the tap skips the dialog and goes straight to the coupon.
        ratingPrompt(false)
        startWithCoupons()
        val detail = tapForDetail(1)
        assertEquals("FREEDEL", detail.findViewById<TextView>(R.id.code).text.toString())
        assertEquals("No delivery fee on orders above 199", detail.findViewById<TextView>(R.id.description).text.toString())
    }

    @Test
    fun aFlagDocumentWithoutTheFlagLetsTapsThrough() {
        // A document without isSend reads that field as null, and the tap must still open the
        // coupon.
        flagDocument(mapOf())
        startWithCoupons()
        assertEquals("WELCOME50", tapForDetail(0).findViewById<TextView>(R.id.code).text.toString())
    }

    @Test
    fun ratingPromptStoresYesAndOpensTheStoreThenLetsTapsThrough() {
        ratingPrompt(true)
        startWithCoupons()
        // The positive button opens the store app by its market URI and stores "yes". After that,
        // taps open coupons without asking again.
        tapForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.tortaza.zomatocoupons"), store.data)
        assertEquals("yes", rateUsResult())
        assertEquals("WELCOME50", tapForDetail(0).findViewById<TextView>(R.id.code).text.toString())
    }

    @Test
    fun withNoStoreAppTheRatingPromptOpensTheStorePageInABrowser() {
        ratingPrompt(true)
        startWithCoupons()
        // No activity handles market URIs now, so rating must fall back to the https store page.
        onlyABrowserInstalled()
        tapForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("https://play.google.com/store/apps/details?id=com.tortaza.zomatocoupons", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun cancelOnlyClosesThePrompt() {
        ratingPrompt(true)
        startWithCoupons()
        val dialog = tapForDialog()
        // The neutral button only dismisses the dialog: nothing is started and no result is
        // stored.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idleUntil { !dialog.isShowing }
        assertNull(shadowOf(main).nextStartedActivity)
        assertNull(rateUsResult())
    }

    @Test
    fun offlineTheTabSaysSoAndATapOpensTheCoupon() {
        ratingPrompt(true)
        startWithCoupons()
        // Offline, the prompt is skipped even though isSend is true, and the tap opens the coupon
        // from the list already loaded.
        goOffline()
        assertEquals("WEEKEND20", tapForDetail(2).findViewById<TextView>(R.id.code).text.toString())
        // Clears earlier toasts so the assertion sees only those of the new start.
        ShadowToast.reset()
        startApp()
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSheetErrorShowsTheErrorToast() {
        serveSheets()
        main = startApp()
        idleUntil { ShadowToast.getTextOfLatestToast() == " Some Error occure " }
        // The progress bar is hidden on failure as well, so it does not keep spinning.
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun aRowWithTooFewCellsHidesTheProgressBar() {
        // The data row has three cells where the header names five. The app must hide the progress
        // bar, set no adapter and cache nothing.
        serveSheets("Zomato" to "Title,Description,Code,Link,Full screen\nFlat 50% off,Half price,WELCOME50\n")
        main = startApp()
        val progress = main.findViewById<View>(R.id.progressBar)
        idleUntil { progress.visibility == View.GONE }
        assertNull(main.findViewById<RecyclerView>(R.id.recycleView).adapter)
        assertFalse(TinyDB(main).getCouponsListObject("Coupons", DataModel::class.java).isNotEmpty())
    }
}
