// Stand-in for the sign-in client: one per app, with a local service in place of the remote one.
package com.google.firebase.auth

import com.google.android.gms.internal.firebase_auth_api.A3_2
import com.google.android.gms.internal.firebase_auth_api.k4_2
import core.AppInstance
import session.TokenWrapper
import taskutil.TaskUtils

class FirebaseAuth private constructor(val app: AppInstance) {
    @JvmField val e = Service()
    @JvmField var currentToken: String? = null

    fun o(credential: Any?, token: String) = TaskUtils.forResult(TokenWrapper(null, token))

    class Service {
        fun X(request: k4_2) = (request as A3_2).let { link ->
            val token = link.userRequest + "+" + link.credential
            // Unlike the library's network-backed calls, this runs synchronously: the callback
            // fires, then an already completed task is returned.
            link.e?.onLinked(token)
            TaskUtils.forResult(token)
        }
    }

    companion object {
        private val instances = HashMap<AppInstance, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: AppInstance) = synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
    }
}
