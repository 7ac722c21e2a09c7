/*
 * Delegates to Gson's internal reflection helper to render a constructor as readable text.
 */
package reflection

import java.lang.reflect.Constructor
import com.google.gson.internal.reflect.ReflectionHelper as GsonReflection

object ReflectionHelper {
    @JvmStatic
    fun describe(constructor: Constructor<*>): String = GsonReflection.constructorToString(constructor)
}
