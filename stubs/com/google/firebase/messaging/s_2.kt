// Stand-in for the impression timer's display: `e` is the host whose message the timer is for.
package com.google.firebase.messaging

class s_2(@JvmField val e: Any?)
