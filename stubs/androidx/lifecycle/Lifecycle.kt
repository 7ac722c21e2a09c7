// Stand-in for the lifecycle library's observer (A_2).
package androidx.lifecycle

interface A_2<T> {
    fun j(fragmentView: T)
}
