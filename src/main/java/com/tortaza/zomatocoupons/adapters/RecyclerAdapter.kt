/*
 * Binds a list of DataModel coupons to coupon_row views. onCreateViewHolder inflates a row and
 * keeps its three views in a ViewHolder, and onBindViewHolder fills them from the coupon at that
 * position.
 */
package com.tortaza.zomatocoupons.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tortaza.zomatocoupons.R
import com.tortaza.zomatocoupons.models.DataModel

//one row per coupon: its image, title and description
class RecyclerAdapter(private val context: Context, private val coupons: ArrayList<DataModel>) : RecyclerView.Adapter<RecyclerAdapter.ViewHolder>() {

    /**
     * With attachToRoot false, RecyclerView attaches the row itself; the parent is still passed so
     * the row's layout params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.coupon_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = coupons[position]
        holder.image.setImageResource(coupon.image)
        holder.title.text = coupon.title
        holder.description.text = coupon.description
    }

    /**
     * Reads the caller's list itself, so a change to it shows only after the adapter is notified.
     */
    override fun getItemCount() = coupons.size

    /**
     * Finds the row's views once, so binding during scrolling does no lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<View>(R.id.image) as ImageView
        val title = itemView.findViewById<View>(R.id.title) as TextView
        val description = itemView.findViewById<View>(R.id.description) as TextView
    }
}
