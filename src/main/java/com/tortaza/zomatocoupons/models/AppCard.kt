package com.tortaza.zomatocoupons.models

//one app of the more-apps sheet: columns A, B, C; the thumbnail may become a local file path
data class AppCard(val title: String, var thumbnail: String?, val url: String)
