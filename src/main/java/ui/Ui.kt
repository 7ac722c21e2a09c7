/*
 * While loading, LoadingPresenter shows the progress view and disables the host; afterwards it
 * reverses both. PostTarget pairs a presenter with its host view.
 */
package ui

import android.view.View

interface VisibilityAware

class LoadingPresenter(@JvmField val progress: View) {
    fun setLoading(host: View, loading: Boolean) {
        // GONE also frees the progress view's layout space.
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        host.isEnabled = !loading
    }
}

class PostTarget(@JvmField val presenter: LoadingPresenter, @JvmField val host: View)
