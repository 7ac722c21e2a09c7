/*
 * Holds one platform ContentInfo so it can be passed around.
 */
package contentwrap

import android.view.ContentInfo

class Wrapper(@JvmField val contentInfo: ContentInfo)
