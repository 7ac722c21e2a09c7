/*
 * Keeps a synchronized registry that maps names to AppInstance. initialize always creates a new
 * instance and replaces any earlier one with that name. get throws IllegalStateException for an
 * unknown name.
 */
package core

class AppInstance private constructor(@JvmField val name: String, @JvmField val id: String) {
    companion object {
        private val apps = HashMap<String, AppInstance>()

        @JvmStatic
        fun initialize(name: String, id: String) = synchronized(apps) { AppInstance(name, id).also { apps[name] = it } }

        @JvmStatic
        fun get(name: String) = synchronized(apps) { apps[name] } ?: throw IllegalStateException("No app named $name")
    }
}

class ServiceException(message: String) : Exception(message)
