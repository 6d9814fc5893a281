/*
 * Stores a coroutine context as a left-nested chain where each node adds one element to the
 * context on its left, so the newest element sits outermost. Lookups walk inward from the outer
 * node, minusKey rebuilds only the nodes above the removed one, and fold visits elements oldest
 * first. Equality ignores order: it needs the same size and every element present in both.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    val left: CoroutineContext,
    val element: CoroutineContext.Element
) : CoroutineContext, Serializable {

    /**
     * Finds the element stored under the same key by walking inward, and returns true only if that
     * element equals the argument, so a different element under the same key gives false.
     */
    fun contains(element: CoroutineContext.Element): Boolean {
        val key = element.key

        var current = this
        while (true) {
            var get = current.element[key]
            if (get == null) {
                if (current.left is CombinedContext) {
                    current = current.left
                    continue
                }
                get = current.left[key]
            }
            return get == element
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(left.fold(initial, operation), element)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var current = this
        while (true) {
            val get = current.element[key]
            if (get != null) {
                return get
            }
            val left = current.left

            if (left is CombinedContext) {
                current = left
                continue
            }
            return left[key]
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {

        // For a chain A, B, C, removing B's key recurses into the A, B node, which returns A,
        // giving a new node of A and C; an absent key returns this unchanged.
        if (element[key] != null) {
            return left
        }

        val newLeft = left.minusKey(key)

        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun toString(): String {
        return "[" + ElementFormatter(left.fold("") { acc, element -> ElementFormatter(acc, element) }, element) + "]"
    }

    fun size(): Int {
        // Counts this node and the innermost non-chain left as one element each; for A, B, C the
        // loop adds one for the A, B node, giving 3.
        var size = 2
        var cur = this

        while (true) {
            cur = cur.left as? CombinedContext ?: break
            ++size
        }
        return size
    }

    fun containsAll(combined: CombinedContext): Boolean {
        var other = combined
        while (true) {
            if (contains(other.element)) {
                val otherLeft = other.left
                if (otherLeft is CombinedContext) {
                    other = otherLeft
                } else {
                    // Treats the innermost left as a single element, as size does when it counts
                    // it.
                    return contains(otherLeft as CoroutineContext.Element)
                }
            } else {
                return false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is CombinedContext &&
                other.size() == size() &&
                other.containsAll(this)
    }

    override fun hashCode(): Int {
        // Works out to the sum of every element's hash, so it does not depend on order, matching
        // equals.
        return left.hashCode() + element.hashCode()
    }
}

/**
 * Appends the element's text to the accumulated text, after ", " unless that is empty.
 */
private fun ElementFormatter(acc: String, element: CoroutineContext.Element): String =
    if (acc.isEmpty()) element.toString() else "$acc, $element"
