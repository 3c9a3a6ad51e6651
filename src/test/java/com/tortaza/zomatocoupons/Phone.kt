package com.tortaza.zomatocoupons

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.SheetsServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

// What the tests do as the phone and its user: start the app, wait for answers, tap, lose the network.

//a phone's screen starts in touch mode, where nothing but text fields takes the focus
fun startApp(): MainActivity {
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(MainActivity::class.java), launch).setup().get()
}

fun <T : Activity> open(activity: Activity, type: Class<T>): T {
    val intent = shadowOf(activity).nextStartedActivity
    assertTrue(intent.component!!.className, intent.component!!.className == type.name)
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun idleUntil(condition: () -> Boolean) {
    for (i in 1..400) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        Thread.sleep(25)
    }
    assertTrue("timed out", condition())
}

//a second tap within the double-tap time would not be a single tap, so the user waits a second first
fun tap(list: RecyclerView, position: Int) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val row = list.getChildAt(position)
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, row.left + 1f, row.top + 1f, 0))
    }
}

fun pressBack(activity: Activity) {
    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
}

//with no store app, only a browser takes https pages
fun onlyABrowserInstalled() {
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.addActivityIfNotPresent(browser)
    packageManager.addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
}

fun goOffline() {
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
}

//serves the given sheets, each a name and its CSV text
fun serveSheets(vararg sheets: Pair<String, String>) {
    val folder = Files.createTempDirectory("sheets").toFile()
    for ((name, csv) in sheets) File(folder, "$name.csv").writeText(csv)
    SheetsServer.start(folder)
}
