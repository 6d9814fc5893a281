/*
 * Checks CombinedContext, a chain of coroutine context elements built by nesting a left chain with
 * one right element. It tests lookup by key, size, fold order and printing, then removing one key,
 * and finally equality, which treats the chain as a set of elements.
 */
package coroutine.context

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class CombinedContextTest {

    /**
     * The key is a constructor argument, so one class serves four keys. Named is not a data class,
     * so two elements are equal only when they are the same object.
     */
    private class Named(override val key: CoroutineContext.Key<Named>, val name: String) : CoroutineContext.Element {
        override fun toString() = name
    }

    private object KeyA : CoroutineContext.Key<Named>
    private object KeyB : CoroutineContext.Key<Named>
    private object KeyC : CoroutineContext.Key<Named>
    private object KeyD : CoroutineContext.Key<Named>

    private val a = Named(KeyA, "a")
    private val b = Named(KeyB, "b")
    private val c = Named(KeyC, "c")
    private val chain = CombinedContext(CombinedContext(a, b), c)

    @Test
    fun chainFindsFoldsAndPrintsItsElements() {
        assertSame(a, chain[KeyA])
        assertSame(b, chain[KeyB])
        assertSame(c, chain[KeyC])
        assertNull(chain[KeyD])
        assertEquals(3, chain.size())
        /**
         * fold starts at the innermost left element, so nesting (a, b) then c yields "abc".
         */
        assertEquals("abc", chain.fold("") { acc, element -> acc + element })
        assertEquals("[a, b, c]", chain.toString())
    }

    @Test
    fun minusKeyDropsOneElement() {
        assertEquals(CombinedContext(b, c), chain.minusKey(KeyA))
        assertEquals(CombinedContext(a, c), chain.minusKey(KeyB))
        assertEquals(CombinedContext(a, b), chain.minusKey(KeyC))
        // When the key is absent, the same chain object is returned rather than a copy.
        assertSame(chain, chain.minusKey(KeyD))
        // Dropping one of two elements leaves the other element itself, not a one-element chain.
        assertSame(a, CombinedContext(a, b).minusKey(KeyB))
    }

    @Test
    fun equalityIgnoresOrderButNotValues() {
        val reordered = CombinedContext(CombinedContext(c, a), b)
        // The same three elements in another nesting order still compare equal and hash alike.
        assertEquals(chain, reordered)
        assertEquals(chain.hashCode(), reordered.hashCode())
        assertTrue(chain.contains(b))
        assertFalse(chain.contains(Named(KeyB, "other b")))
        assertNotEquals(chain, CombinedContext(CombinedContext(a, Named(KeyB, "other b")), c))
        // A chain with fewer elements is unequal even though each of its elements is in chain.
        assertNotEquals(chain, CombinedContext(a, b))
    }
}
