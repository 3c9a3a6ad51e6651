package com.tortaza.zomatocoupons.models

import java.io.Serializable

//one coupon row of the sheet: columns A, B, C, the drawable shown, column D and column E
data class DataModel(val title: String, val description: String, val code: String, val image: Int,
                     val link: String, val isFullScreen: Int) : Serializable
