package com.tortaza.zomatocoupons

//How to use
class CodeGuideActivity : WebPageActivity("how_to_use.html", "How to use")
