// Stand-in for a fragment: h0 stays true while it has no view.
package androidx.fragment.app

class k_2 {
    @JvmField var h0 = true
}
