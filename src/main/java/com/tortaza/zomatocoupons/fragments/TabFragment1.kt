/*
 * Shows a list of coupons in a RecyclerView, first filled from a TinyDB cache under the key
 * "Coupons" and then replaced by rows fetched through a Google Sheets values request sent by
 * MakeNetworkRequest, which answers through onGetResponse or onGetError. A successful parse
 * rebuilds dataModel, writes it back to the cache and installs a new RecyclerAdapter. When online,
 * tapping a row shows an interstitial ad at even positions or loads a rewarded video at odd ones.
 * It then reads a Firestore document whose isSend flag decides whether a rating dialog stands in
 * for the detail screen. The rating answer is kept in the "MyPref" shared preferences under
 * "rate_us_result", so once the positive button is pressed, later taps open details again.
 */
package com.tortaza.zomatocoupons.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import com.android.volley.VolleyError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.tortaza.zomatocoupons.DetailActivity
import com.tortaza.zomatocoupons.R
import com.tortaza.zomatocoupons.adapters.RecyclerAdapter
import com.tortaza.zomatocoupons.models.DataModel
import com.tortaza.zomatocoupons.utils.ConnectionDetector
import com.tortaza.zomatocoupons.utils.MakeNetworkRequest
import com.tortaza.zomatocoupons.utils.RecyclerTouchListener
import com.tortaza.zomatocoupons.utils.TinyDB

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class TabFragment1 : Fragment(), MakeNetworkRequest.GetVolleyRequestCallback {
    /**
     * Assigned in onCreateView. It is hidden when parsing succeeds and when any error is reported.
     */
    lateinit var mProgressBar: ProgressBar
    var tinydb: TinyDB? = null
    /**
     * Rows shown by the list and indexed by tap position. The cached copy is read in onAttach, and
     * each successful parse replaces it with a new list.
     */
    var dataModel: ArrayList<DataModel>? = null
    var mAdMobInterstitialAd: InterstitialAd? = null
    var mRewardedVideoAd: RewardedVideoAd? = null
    var pref: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var db: FirebaseFirestore? = null
    var notifierDocument: DocumentReference? = null
    /**
     * Holds the last isSend value read from the notifier document. When true, a tap goes through
     * the rating check instead of straight to the detail screen.
     */
    var isSend = false
    private var adRequest: AdRequest? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Loads the cached coupons before any view exists, so taps can index dataModel even before a
     * fresh response arrives.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        tinydb = TinyDB(context)
        dataModel = tinydb!!.getCouponsListObject("Coupons", DataModel::class.java)
        if (ConnectionDetector.checkInternetConnection(context!!)) {
            MakeNetworkRequest(this.context, "https://sheets.googleapis.com/v4/spreadsheets/YOUR_SPREADSHEET_ID/values/Zomato!A2:E?majorDimension=ROWS&fields=values&key=YOUR_API_KEY", this).sendRequest(MakeNetworkRequest.getRequestQueue())
        } else
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.tab_fragment1, container, false)
        mProgressBar = view.findViewById<View>(R.id.progressBar) as ProgressBar
        // The same request object serves the first interstitial load and every reload after the ad
        // closes.
        adRequest = AdRequest.Builder().build()
        mAdMobInterstitialAd = InterstitialAd(context)
        mAdMobInterstitialAd!!.adUnitId = getString(R.string.interstitial_full_screen)
        mAdMobInterstitialAd!!.loadAd(adRequest)
        mAdMobInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() { // Code to be executed when an ad finishes loading.
            }
            override fun onAdFailedToLoad(errorCode: Int) { // Code to be executed when an ad request fails.
            }
            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.

            }
            override fun onAdLeftApplication() { // Code to be executed when the user has left the app.
            }
            override fun onAdClosed() { // Code to be executed when the interstitial ad is closed.
                // Reloads right after closing so the next even-position tap can find a loaded ad.
                // The isLoaded check below skips showing while no ad is ready.
                mAdMobInterstitialAd!!.loadAd(adRequest)
            }
        }


        // Load ads into Rewarded Video
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
        mRewardedVideoAd!!.rewardedVideoAdListener = object : RewardedVideoAdListener {
            // A load is only started by an odd-position tap, so the video is shown as soon as it
            // arrives.
            override fun onRewardedVideoAdLoaded() {
                /*Showing Rewarded Video*/
                mRewardedVideoAd!!.show()
            }

            override fun onRewardedVideoAdOpened() { // Code to be executed when the ad is displayed.

            }

            override fun onRewardedVideoStarted() {}
            // Releases the rewarded video instance once the user closes it.
            override fun onRewardedVideoAdClosed() {
                mRewardedVideoAd!!.destroy()
            }

            override fun onRewarded(rewardItem: RewardItem) {}
            override fun onRewardedVideoAdLeftApplication() { // Code to be executed when the user has left the app.
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.

            }

            override fun onRewardedVideoCompleted() {}
        }


        ///SharedPrefrences
        pref = context!!.getSharedPreferences("MyPref", Context.MODE_PRIVATE) // 0 - for private mode
        // Kept so the rating dialog's positive button can store the user's answer.
        editor = pref!!.edit()

        /*Firebase*/
        FirebaseApp.initializeApp(context)
        db = FirebaseFirestore.getInstance()
        // All taps read this single fixed document, so one isSend field in Firestore switches the
        // rating gate for every user.
        notifierDocument = db!!.collection("couponsnotifier").document("i3q8DLnWB37MmWKXq46k")

        //set layout to recyclerview
        recyclerView = view.findViewById<View>(R.id.recycleView) as RecyclerView
        val recyclerLayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = recyclerLayoutManager
        // Stops the list from handling nested scrolling itself.
        recyclerView!!.isNestedScrollingEnabled = false
        recyclerView!!.itemAnimator = DefaultItemAnimator()

        //add onclick function to recyclerview
        recyclerView!!.addOnItemTouchListener(RecyclerTouchListener(context, object : RecyclerTouchListener.OnItemClickListener {
            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun onItemClick(view: View, position: Int) {
                Log.d("YTDVJFH", dataModel!![position].isFullScreen.toString())

                /*Checking internet connection and showing fullscreen ad*/
                if (ConnectionDetector.checkInternetConnection(context!!)) {
                    // Positions 0, 2 and 4 show the interstitial if it is loaded. Positions 1 and
                    // 3 start a rewarded video load, and the listener shows it once it loads.
                    if (position % 2 == 0) {
                        if (mAdMobInterstitialAd!!.isLoaded) {
                            mAdMobInterstitialAd!!.show()
                        }
                    } else {
                        mRewardedVideoAd!!.loadAd(resources.getString(R.string.video_ad), AdRequest.Builder().build())
                    }
                    /*Query For Notification Control */
                    notifierDocument!!.get().addOnCompleteListener { task: Task<DocumentSnapshot> ->
                        if (task.isSuccessful) {
                            val document = task.result
                            // A missing document or "isSend" field reads as "null". toBoolean gives
                            // true only for "true" in any letter case, so any other value opens the
                            // detail screen.
                            isSend = document?.get("isSend").toString().toBoolean()
                            Log.d("TTRTTRT21", isSend.toString())
                            Log.d("TTRTTRT2o", isSend.toString())
                            if (isSend) {
                                /*  checking if already user rate us */
                                if (pref!!.getString("rate_us_result", null) == null) {
                                    if (isSend) {
                                        showRatingDialog()
                                        Log.d("TTRTTRT2", isSend.toString())
                                    }
                                } else {
                                    // Posts the opening on the main thread after 100 ms. The
                                    // tapped model goes to DetailActivity under the extra
                                    // "OBJECT", and the cast throws if DataModel is not
                                    // Serializable.
                                    Handler().postDelayed({
                                        val model = dataModel!![position]
                                        val intent = Intent(context, DetailActivity::class.java)
                                        intent.putExtra("OBJECT", model as Serializable)
                                        startActivity(intent)
                                    }, 100)
                                }
                            } else {
                                Handler().postDelayed({
                                    val model = dataModel!![position]
                                    val intent = Intent(context, DetailActivity::class.java)
                                    intent.putExtra("OBJECT", model as Serializable)
                                    startActivity(intent)
                                }, 100)
                            }
                        }
                    }.addOnFailureListener { e -> Log.d("excetion", e.toString()) }
                } else {
                    // When offline, ads and the Firestore check are skipped and the row opens
                    // directly.
                    Handler().postDelayed({
                        val model = dataModel!![position]
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("OBJECT", model as Serializable)
                        startActivity(intent)
                    }, 100)
                }
            }
        }))

        /*Network call*/
        if (ConnectionDetector.checkInternetConnection(context!!)) {
            // Fetches rows A2 to E of the Zomato sheet, so each row holds at most five cells.
            MakeNetworkRequest(context, "https://sheets.googleapis.com/v4/spreadsheets/YOUR_SPREADSHEET_ID/values/Zomato!A2:E?majorDimension=ROWS&fields=values&key=YOUR_API_KEY", this).sendRequest(MakeNetworkRequest.getRequestQueue())
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show()
        }
        return view
    }

    override fun onGetResponse(response: JSONObject?) {
        // A null response is ignored, which leaves the progress bar visible.
        response?.let { parseJSONAndPrepareList(it) }
    }

    override fun onGetError(error: VolleyError?) {
        mProgressBar.visibility = View.GONE
        // Skipped when the fragment is detached. Parse failures also reach here with a null error.
        if (context != null) {
            Toast.makeText(context, " Some Error occure ", Toast.LENGTH_SHORT).show()
        }
    }

    private fun parseJSONAndPrepareList(response: JSONObject) {
        try {
            // Throws if the response has no "values" key. The catch then hides the progress bar
            // and shows the error toast, and the earlier list and cache stay unchanged.
            val jsonArray = response.getJSONArray("values")
            Log.d("HH1HHHIU", "JSON arrry $jsonArray")
            dataModel = ArrayList()
            // Each row needs five cells: cells 0 to 3 are read as strings and cell 4 as an int.
            // For example, ["A","B","C","D","7"] gives DataModel("A","B","C", icon, "D", 7), since
            // getInt also accepts numeric strings. A short row throws and ends in onGetError.
            for (i in 0 until jsonArray.length()) {
                Log.d("HHHHHIUdg", "JSON arrry " + jsonArray.getJSONArray(i).getString(2))
                Log.d("HHHHHIUd", "JSON arrry " + jsonArray.getJSONArray(i).getString(1))
                Log.d("HHHHHIU", "JSON arrry 1")
                dataModel!!.add(DataModel(jsonArray.getJSONArray(i).getString(0), jsonArray.getJSONArray(i).getString(1), jsonArray.getJSONArray(i).getString(2), R.drawable.zomato_icon, jsonArray.getJSONArray(i).getString(3), jsonArray.getJSONArray(i).getInt(4)))
            }
            // Stored so the next onAttach shows these rows before the network answers.
            tinydb!!.putCouponList("Coupons", dataModel!!)
            mProgressBar.visibility = View.GONE
            // Builds a new adapter on each successful parse. The context!! throws if the fragment
            // is detached, and the catch below turns that into onGetError.
            recyclerView!!.adapter = RecyclerAdapter(context!!, dataModel!!)
            recyclerView!!.adapter!!.notifyDataSetChanged()

        } catch (e: Exception) {
            Log.d("TAGTUI", "JSONException arrry $e")
            onGetError(null)
        }
    }

    /*Rating Dialog*/
    fun showRatingDialog() {
        // Not cancelable, so only the two buttons close it.
        val alertDialog = AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
        alertDialog.setTitle("Need pr0mo deals?")
        alertDialog.setIcon(R.drawable.unlock_coupons)
        alertDialog.setMessage("Kindly provide us 5* to get your lucky pr0m0 deal and enjoy the disc0unts.")
        alertDialog.setCancelable(false)

        /*SET POSTIVE BUTTON*/
        alertDialog.setPositiveButton("L1keUs") { di, i ->
            editor!!.putString("rate_us_result", "yes")
            // Uses commit, which writes synchronously, so the answer is saved before the store is
            // opened.
            editor!!.commit()
            // Opens the store app through a market URI. If starting it throws, such as when
            // nothing handles that scheme, the catch falls back to the https store page.
            val marketUri = Uri.parse("market://details?id=" + context!!.packageName)
            val rateUs = Intent(Intent.ACTION_VIEW, marketUri)
            rateUs.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                startActivity(rateUs)
            } catch (e: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context!!.packageName)))
            }
        }
        // Cancel leaves rate_us_result unset, so the next tap with isSend true shows the dialog
        // again.
        alertDialog.setNeutralButton("Cancel") { dialog, which -> dialog.dismiss() }
        val alert = alertDialog.create()
        alert.show()
    }
}
