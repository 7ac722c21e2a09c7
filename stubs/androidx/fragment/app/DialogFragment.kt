// Stand-in for the fragment library's DialogFragment: only showsDialog, true by default.
package androidx.fragment.app

/**
 * Unlike the library's DialogFragment, this class extends no Fragment and has no view or
 * lifecycle.
 */
class DialogFragment {
    var showsDialog = true
}
