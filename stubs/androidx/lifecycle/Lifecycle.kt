// Stand-ins for the lifecycle library's observer (A_2) and lifecycle owner (t_2).
package androidx.lifecycle

interface A_2<T> {
    fun j(fragmentView: T)
}

interface t_2
