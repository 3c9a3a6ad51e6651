/*
 * Shows a one-column list of AppCard entries whose data comes from a spreadsheet values endpoint.
 * onAttach reads the list cached in TinyDB under "AppLOGO" and, when a connection is found, sends
 * a network request. onAttach runs before onCreateView, so a non-empty cached list is shown at
 * once, with local logo paths from the .applogo directory attached to its cards. When the response
 * arrives, parseJSONAndPrepareList builds a new list, saves it under the same key and replaces the
 * adapter. A missing connection or a failed parse leaves only the cached list on screen.
 */
package com.tortaza.zomatocoupons.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.VolleyError
import com.tortaza.zomatocoupons.R
import com.tortaza.zomatocoupons.adapters.AllAppsAdapter
import com.tortaza.zomatocoupons.models.AppCard
import com.tortaza.zomatocoupons.utils.AppConstant
import com.tortaza.zomatocoupons.utils.ConnectionDetector
import com.tortaza.zomatocoupons.utils.MakeNetworkRequest
import com.tortaza.zomatocoupons.utils.TinyDB
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import java.io.File

class AppsListFragment : Fragment(), MakeNetworkRequest.GetVolleyRequestCallback {
    lateinit var recyclerView: RecyclerView
    var data: java.util.ArrayList<AppCard>? = null
    var tinydb: TinyDB? = null
    lateinit var mProgressBar: ProgressBar
    var list: ArrayList<AppCard>? = null
    private val TAG = "DetailFragment"



    override fun onAttach(context: Context?) {
        super.onAttach(context)
        tinydb = TinyDB(context)
        // The cache is read here so that onCreateView, which runs later, has a list to show before
        // the network replies.
        data = tinydb!!.getAppCardListObject("AppLOGO", AppCard::class.java)
        if ((ConnectionDetector.checkInternetConnection(context!!))) {
            val networkRequest = MakeNetworkRequest(
                getContext(),
                "https://sheets.googleapis.com/v4/spreadsheets/1Td5vv3_BmP_dmrNP74BLUp-vIp7SyVXIY5J1xIvVVdo/values/Sheet1!A2:C?majorDimension=ROWS&fields=values&key=YOUR_API_KEY",
                this
            )
            // The result comes back through this fragment's onGetResponse or onGetError.
            networkRequest.sendRequest(MakeNetworkRequest.getRequestQueue())
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT)
                .show()
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.list_layout, container, false)
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        mProgressBar = view.findViewById<View>(R.id.progressBar) as ProgressBar
        recyclerView.setLayoutManager(GridLayoutManager(activity, 1))
        recyclerView.setItemAnimator(DefaultItemAnimator())
        //for path
        if (data != null) {
            // An empty cached list leaves the progress bar visible until the network reply
            // arrives.
            if(data!!.size!=0) {
                for (item in data!!) {
                    // This replaces each card's thumbnail with a local file path when a matching
                    // logo file exists.
                    this.getDownloadedFile(item)
                }
                mProgressBar.visibility = View.GONE

                recyclerView.adapter = AllAppsAdapter(data, getContext()!!)
                recyclerView.adapter!!.notifyDataSetChanged() // Notify the recyclerView Data set change
            }

        }
        return view
    }

    override fun onPause() {
        super.onPause()

    }

    companion object {
        @JvmStatic
        var fragment: Fragment? = null

        @JvmStatic
        fun newInstance(category: String): Fragment {
            // Only the first call stores its fragment in the companion; each later call returns a
            // new AppsListFragment. The category argument is not read.
            if (fragment == null) {
                fragment = AppsListFragment()
                return fragment!!
            }
            return AppsListFragment()
        }


    }

    override fun onGetResponse(response: JSONObject?) {

        // A null response changes nothing, so the progress bar and any cached list stay as they
        // are.
        if (response != null) {
            parseJSONAndPrepareList(response)
        }
    }

    /**
     * parseJSONAndPrepareList also calls this, with a null error.
     */
    override fun onGetError(error: VolleyError?) {
        mProgressBar.visibility = View.GONE
        // getContext is null once the fragment is detached, and then no toast is shown.
        if (getContext() != null)
            Toast.makeText(getContext(), " Some Error occure ", Toast.LENGTH_SHORT).show()
    }


    /**
     * Each row of "values" must hold at least three cells (indexes 0 to 2) or getString throws and
     * the whole list is discarded with the error toast.
     */
    private fun parseJSONAndPrepareList(response: JSONObject) {
        try {
            val jsonArray = response.getJSONArray("values")
            // A fresh list is built, so no entry from the cache is carried into the new result.
            data = ArrayList<AppCard>()
            for (i in 0 until jsonArray.length()) {
                Log.d(TAG, "JSON arrry " + jsonArray.getJSONArray(i).getString(2))
                Log.d(TAG, "JSON arrry " + jsonArray.getJSONArray(i).getString(1))
                Log.d(TAG, "JSON arrry 1")
                // The row's cells 0, 1 and 2 are passed to AppCard in that order; for example, the
                // row ["a","b","c"] becomes AppCard("a","b","c").
                data!!.add(AppCard(jsonArray.getJSONArray(i).getString(0),jsonArray.getJSONArray(i).getString(1),jsonArray.getJSONArray(i).getString(2)
                    ))
            }
            // The list is saved before it is shown, so the next onAttach can display it from the
            // cache.
            tinydb!!.putAppCardList("AppLOGO", data!!)
            mProgressBar.visibility = View.GONE

            recyclerView.adapter = AllAppsAdapter(data, getContext()!!)
            recyclerView.adapter!!.notifyDataSetChanged() // Notify the recyclerView Data set change

        } catch (e: Exception) {
            Log.d(TAG, "JSONException arrry " + e)
            onGetError(null)
        }
    }


    private fun getDownloadedFile(appcard: AppCard) {
        val dir = getDirectory()
        if (dir.exists()) {
            val files = dir.listFiles()

            if (files != null) {
                for (file in files) {
                    // The match is on the exact name "<title>.png", so a card titled "Foo" takes
                    // "Foo.png" and ignores "foo.png".
                    if (file.name.equals(appcard.title + ".png")) {
                        //here you check if its your wanted file
                        appcard.thumbnail=file.getAbsolutePath()
                    }

                }
            }
        }

    }

    fun getDirectory(): File {
        // The directory is created under AppConstant.getDirectory() when it is absent. If creation
        // fails, exists() is false, and getDownloadedFile leaves the card unchanged.
        val fpath = File(AppConstant.getDirectory(), "/.applogo")
        if (!fpath.exists())
            fpath.mkdir()
        return fpath
    }


}
