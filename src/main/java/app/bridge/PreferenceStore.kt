/*
 * Keeps a private SharedPreferences file named app_bridge behind one shared lock. prepare opens
 * the file and must run before initialize, which writes version 1 only when no version key exists
 * yet. getInstance builds a new store on every call.
 */
package app.bridge

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class PreferenceStore private constructor(private val context: Context) {
    @JvmField val lock = ReentrantLock()
    lateinit var preferences: SharedPreferences

    fun prepare() {
        lock.withLock { preferences = context.getSharedPreferences("app_bridge", Context.MODE_PRIVATE) }
    }

    /**
     * Calling this before prepare throws UninitializedPropertyAccessException, because preferences
     * is lateinit.
     */
    fun initialize() {
        lock.withLock { if (!preferences.contains("version")) preferences.edit().putInt("version", 1).apply() }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = PreferenceStore(context)
    }
}
