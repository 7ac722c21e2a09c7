/*
 * Builder contract for content payloads; build returns a Result that wraps a Wrapper.
 */
package contentinfo

import android.net.Uri
import android.os.Bundle
import contentwrap.Wrapper

interface Provider {
    fun setExtras(extras: Bundle?)
    fun setLinkUri(linkUri: Uri?)
    fun setFlags(flags: Int)
    fun build(): Result
}

class Result(@JvmField val wrapper: Wrapper)
