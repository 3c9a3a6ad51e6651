package com.tortaza.zomatocoupons.utils

import android.os.Environment
import java.io.File

object AppConstant {

    //the shared storage folder that holds the app's .applogo folder
    fun getDirectory(): File = Environment.getExternalStorageDirectory()
}
