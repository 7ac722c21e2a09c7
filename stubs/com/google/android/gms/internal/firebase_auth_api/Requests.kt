// Stand-in for the sign-in service's requests: a request with its app and callbacks, and a link.
package com.google.android.gms.internal.firebase_auth_api

import auth.AuthCallback
import core.AppInstance

abstract class k4_2 {
    @JvmField var app: AppInstance? = null
    @JvmField var d: Any? = null
    @JvmField var e: AuthCallback? = null
    @JvmField var f: AuthCallback? = null

    fun d(app: AppInstance) {
        this.app = app
    }
}

class A3_2(@JvmField val userRequest: String?, @JvmField val credential: String?, @JvmField val operation: Int) : k4_2()
