/*
 * Shows one coupon. It reads the DataModel serialized under the "OBJECT" extra and fills the
 * action bar title, image, title, description and code views from it. Up closes the screen.
 */
package com.tortaza.zomatocoupons

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.tortaza.zomatocoupons.models.DataModel

/**
 * Shows the coupon passed under "OBJECT".
 */
class DetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The cast throws if the extra is absent or not a DataModel, so every sender must put the
        // coupon under exactly this key.
        val coupon = intent.getSerializableExtra("OBJECT") as DataModel
        supportActionBar!!.title = coupon.title
        (findViewById(R.id.image) as ImageView).setImageResource(coupon.image)
        (findViewById(R.id.title) as TextView).text = coupon.title
        (findViewById(R.id.description) as TextView).text = coupon.description
        (findViewById(R.id.code) as TextView).text = coupon.code
    }

    /**
     * Up only finishes, which returns the user to the screen that started this one. Returning true
     * marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
