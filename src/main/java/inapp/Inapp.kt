/*
 * Data holders for an in-app message and its id. The host tracks the current message and its
 * impression listener.
 */
package inapp

import listeners.ImpressionListener

class MessageMetadata(@JvmField val id: String)

class InAppMessage(@JvmField val metadata: MessageMetadata)

class ImpressionHost {
    @JvmField var currentMessage: InAppMessage? = null
    @JvmField var callbacks: ImpressionListener? = null
}
