// Stand-in for the lifecycle library's Observer.
package androidx.lifecycle

interface Observer<T> {
    fun onChanged(value: T)
}
