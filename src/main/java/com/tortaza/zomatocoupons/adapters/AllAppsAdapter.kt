package com.tortaza.zomatocoupons.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tortaza.zomatocoupons.R
import com.tortaza.zomatocoupons.models.AppCard
import com.squareup.picasso.Picasso
import java.io.File

/**
 * The adapter copies ctx into its own context, which it uses to open apps and store pages.
 */
class AllAppsAdapter(private val itemsData: ArrayList<AppCard>?, ctx: Context) : RecyclerView.Adapter<AllAppsAdapter.ViewHolder>() {
    private lateinit var appLogo: ImageView
    internal var path: String? = null
    private val context: Context

    init {
        context = ctx
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {


        val v = LayoutInflater.from(parent.context).inflate(R.layout.app_card, null)
        return ViewHolder(v)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so binding only runs when itemsData is present.
        val card = itemsData!![position]
        holder.title.text = card.title
        if(card.thumbnail!=null && card.thumbnail!!.contains("https://")){
            Picasso.with(context).load(card.thumbnail).resize(300, 300)
                .centerCrop()
                .into(holder.thumbnail)
        }else{
            holder.thumbnail.setImageURI(Uri.fromFile(File(card.thumbnail!!)))
        }
        if (isAppInstalled(card.url.replace("https://play.google.com/store/apps/details?id=",""))) {
            // open app
            holder.installBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.installBtn.text="Open"
            holder.installBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity, and then there is nothing to open.
                    val launchIntent: Intent? = context.getPackageManager()
                        .getLaunchIntentForPackage(card.url.replace("https://play.google.com/store/apps/details?id=",""))
                    if (launchIntent != null) context.startActivity(launchIntent)

                }
            })
        }else{
            holder.installBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val uri: Uri = Uri.parse(card.url)
                    val appInstallIntent: Intent = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the opened store page off the back stack once the user
                    // leaves it.
                    appInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    // Check to see if any apps can handle viewing a market url
                    try {
                        context.startActivity(appInstallIntent)
                    } catch (anfe: ActivityNotFoundException) {
                        // retry the same url without the extra flags
                        context.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(card.url)))
                    }

                }
            })

        }

    }


    override fun getItemCount(): Int {
        if(itemsData!=null) {
            return itemsData.size
        }else{
            return 0
        }
    }


    /**
     * The three child views are looked up once per inflated row, so binding a recycled row does
     * not search the layout again.
     */
    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var title: TextView
        var thumbnail: ImageView
        var installBtn:Button
        init {
            title = itemLayoutView.findViewById<View>(R.id.title) as TextView
            thumbnail = itemLayoutView.findViewById<View>(R.id.thumbnail) as ImageView
            installBtn = itemLayoutView.findViewById<View>(R.id.installBtn) as Button
        }
    }


    /**
     * Only packages without FLAG_SYSTEM are compared, so a system app whose package name matches
     * still gives false. The full installed list is fetched again on every call, and
     * onBindViewHolder calls this once per bound row.
     */
    fun isAppInstalled(packName: String): Boolean {
        val packages = context.getPackageManager().getInstalledPackages(0)
        for (i in packages.indices) {
            val p = packages.get(i)
            if (p.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                if (packName.equals(p.applicationInfo.packageName)) {
                    return true
                }
            }
        }
        return false
    }



}
