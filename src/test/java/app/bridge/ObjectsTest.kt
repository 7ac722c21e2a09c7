/*
 * Robolectric tests for DelegatingHandler as an object factory, a ContentInfo builder, a one-shot
 * failure store, a shared preference store and a value stream. Made records whether its
 * constructor ran, Broken fails in every constructor call, and Shade supplies an enum key.
 */
package app.bridge

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import com.google.gson.reflect.TypeToken
import flowguard.GuardedCollector
import flows.ValueCollector
import future.Failure
import java.util.EnumMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import parsing.ParseException
import reports.ReportHolder
import stream.SourceStream

class Made {
    /**
     * This is true only when a constructor ran; an allocator that skips constructors leaves it
     * false.
     */
    val byConstructor = true
}

class Broken {
    init {
        throw ArithmeticException()
    }
}

enum class Shade { LIGHT }

@RunWith(RobolectricTestRunner::class)
class ObjectsTest {
    private val values = ArrayList<Any?>()
    private val collector = object : ValueCollector {
        override suspend fun emit(value: Any?) {
            values.add(value)
        }
    }

    @Test
    fun createsObjectsEachWay() {
        // Kind 1 must build Made without running its constructor, so the field reads false.
        assertFalse((DelegatingHandler(1, Made::class.java).createInstance() as Made).byConstructor)
        @Suppress("UNCHECKED_CAST")
        val map = DelegatingHandler(2, object : TypeToken<EnumMap<Shade, String>>() {}.type).createInstance() as EnumMap<Shade, String>
        // The put works only if the map was created with Shade as its key type.
        map[Shade.LIGHT] = "on"
        // Kind 3 calls the given constructor, so the field is true.
        assertTrue((DelegatingHandler(3, Made::class.java.getConstructor()).createInstance() as Made).byConstructor)
    }

    @Test
    fun enumMapTypeWithoutPlainKeyFails() {
        // Both a raw EnumMap class and a wildcard key lack a concrete enum key type, and each must
        // fail with code 13.
        for (type in listOf(EnumMap::class.java, object : TypeToken<EnumMap<*, String>>() {}.type)) {
            assertEquals(13, assertThrows(ParseException::class.java) { DelegatingHandler(2, type).createInstance() }.code)
        }
    }

    @Test
    fun constructorFailureIsTheCause() {
        val handler = DelegatingHandler(3, Broken::class.java.getConstructor())
        // The constructor's ArithmeticException must surface as the cause of a RuntimeException.
        assertTrue(assertThrows(RuntimeException::class.java) { handler.createInstance() }.cause is ArithmeticException)
    }

    @Test
    fun contentInfoCarriesFlagsLinkAndExtras() {
        val handler = DelegatingHandler(ClipData.newPlainText("label", "text"), ContentInfo.SOURCE_CLIPBOARD)
        val extras = Bundle()
        handler.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        handler.setLinkUri(Uri.parse("https://example.com/a"))
        handler.setExtras(extras)
        val info = handler.build().wrapper.contentInfo
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.flags)
        assertEquals("https://example.com/a", info.linkUri.toString())
        // The test expects the very Bundle instance that was passed in.
        assertSame(extras, info.extras)
    }

    @Test
    fun onlyTheFirstFailureIsStored() {
        val holder = ReportHolder()
        val first = Exception("first")
        DelegatingHandler(0, holder).setException(first)
        // Both handlers share one holder; the second failure must not replace the first.
        DelegatingHandler(0, holder).setException(Exception("second"))
        assertSame(first, (holder.value.get() as Failure).exception)
        // The latch must already be released after the first failure.
        assertEquals(0L, holder.done.count)
    }

    @Test
    fun sharedStoreClears() {
        // Clears the shared instance, so this test starts from a new one.
        DelegatingHandler.instance = null
        val handler = DelegatingHandler.getInstance(RuntimeEnvironment.getApplication())
        assertSame(handler, DelegatingHandler.getInstance(RuntimeEnvironment.getApplication()))
        val preferences = (handler.delegate as PreferenceStore).preferences
        preferences.edit().putString("user", "ada").commit()
        // clear must empty the same SharedPreferences file the store opened.
        handler.clear()
        assertTrue(preferences.all.isEmpty())
    }

    @Test
    fun bothCollectKindsDeliverInOrder() = runBlocking {
        // Kind 18 streams a SourceStream, and the lambda form runs a block that is given a
        // collector; values arrive in call order.
        DelegatingHandler(18, SourceStream(listOf(1, 2))).collect(collector)
        DelegatingHandler { it.emit(3) }.collect(collector)
        assertEquals(listOf(1, 2, 3), values)
    }

    @Test
    fun emissionAfterTheBlockIsRefused() = runBlocking {
        var guarded: GuardedCollector? = null
        DelegatingHandler { guarded = it }.collect(collector)
        // The guarded collector escapes the block, so emitting after collect has returned must
        // throw IllegalStateException.
        assertTrue(runCatching { guarded!!.emit(1) }.exceptionOrNull() is IllegalStateException)
    }
}
