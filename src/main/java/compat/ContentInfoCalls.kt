/*
 * Static wrappers around ContentInfo.Builder. They create a builder from a ClipData and a source,
 * then set extras, link URI and flags, and each setter returns that builder. ContentInfo exists
 * only from API level 31.
 */
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

object ContentInfoCalls {
    @JvmStatic
    fun newBuilder(clip: ClipData, source: Int) = ContentInfo.Builder(clip, source)

    @JvmStatic
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) = builder.setExtras(extras)

    @JvmStatic
    fun setLinkUri(builder: ContentInfo.Builder, linkUri: Uri?) = builder.setLinkUri(linkUri)

    @JvmStatic
    fun setFlags(builder: ContentInfo.Builder, flags: Int) = builder.setFlags(flags)
}
