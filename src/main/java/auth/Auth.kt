/*
 * Holds the sign-in data types and two adapters. ResultMapper reads a finished task's String
 * result into a TokenResult. AuthCallback stores a linked token on its FirebaseAuth.
 */
package auth

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import tasks.ResultContinuation

class CredentialRequest(@JvmField val credential: String?)

class TokenResult(@JvmField val token: String)

class ResultMapper : ResultContinuation {
    override fun getSignInResult(task: Task<*>): Any? = TokenResult(task.getResult() as String)
}

class AuthCallback(@JvmField val firebaseAuth: FirebaseAuth, @JvmField val kind: Int) {
    fun onLinked(token: String) {
        firebaseAuth.currentToken = token
    }
}
