/*
 * Holds a single TextView reference.
 */
package text

import android.widget.TextView

class ViewHolder(@JvmField val view: TextView)
