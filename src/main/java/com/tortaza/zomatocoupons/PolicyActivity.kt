package com.tortaza.zomatocoupons

//Privacy policy
class PolicyActivity : WebPageActivity("privacy_policy.html", "Privacy policy")
