/*
 * Implements one mutable iterator over three sources, with the source chosen by constructor and
 * fixed in mode. The state field drives lazy lookahead: hasNext computes the next element once and
 * caches it in nextValue, and next consumes it and resets state so the following call computes
 * again. Mode 0 skips nulls from a wrapped iterator, mode 1 builds values from a seed and then
 * from the previous value, and mode 2 forwards to a built iterator and removes through the
 * builder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.collection.MutableScatterSet

/**
 * Iterator with three modes: 0 skips null elements of a wrapped iterator,
 * 1 generates values from a seed function and a next function until null,
 * 2 delegates to a coroutine-built iterator and supports removal by index.
 */
class SequenceIterator : MutableIterator<Any?> {
    val source: Any?
    val mode: Int
    /**
     * In modes 0 and 1, -1 means not yet computed, 1 means a value is cached and 0 means
     * exhausted; mode 1 starts at -2 so the seed runs first. In mode 2 it is the index handed to
     * removeAt.
     */
    var state: Int = 0
    var nextValue: Any? = null

    constructor(holder: SequenceHolder) {
        this.mode = 0
        this.source = SequenceIterator(holder.sequence)
        this.state = -1
    }

    constructor(generator: GeneratorSource) {
        this.mode = 1
        this.source = generator
        this.state = -2
    }

    constructor(builder: MutableScatterSet<Any?>) {
        this.mode = 2
        this.nextValue = builder
        this.state = -1
        this.source = iterator<Any?> { forEachSlot(builder, this@SequenceIterator) }
    }

    fun computeNext() {
        val e = source as Iterator<*>
        while (e.hasNext()) {
            val o = e.next()
            if (o == null) {
                continue
            }
            nextValue = o
            state = 1
            return
        }
        state = 0
    }

    fun computeNextGenerated() {
        val e = source as GeneratorSource
        val o: Any?
        if (state == -2) {
            // Example: the seed returns 1, and the next function returns x+1 when that is below 3,
            // else null. The iterator yields 1 and 2, then hasNext is false.
            o = e.seedFunction()
        } else {
            o = e.nextFunction(nextValue!!)
        }
        nextValue = o
        state = if (o == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        when (mode) {
            0 -> {
                if (state == -1) {
                    computeNext()
                }
                return state == 1
            }
            1 -> {
                if (state < 0) {
                    computeNextGenerated()
                }
                return state == 1
            }
            else -> return (source as Iterator<*>).hasNext()
        }
    }

    override fun next(): Any? {
        when (mode) {
            0 -> {
                if (state == -1) {
                    computeNext()
                }
                if (state == 0) {
                    throw NoSuchElementException()
                }
                val c = nextValue
                nextValue = null
                state = -1
                return c
            }
            1 -> {
                if (state < 0) {
                    computeNextGenerated()
                }
                if (state == 0) {
                    throw NoSuchElementException()
                }
                // nextValue is kept rather than cleared because computeNextGenerated feeds it to
                // the next function on the following call.
                val c = nextValue!!
                state = -1
                return c
            }
            else -> return (source as Iterator<*>).next()
        }
    }

    override fun remove() {
        when (mode) {
            0 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            1 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            else -> {
                // With state -1 the call does nothing; after removing at index state, it resets to
                // -1, so a repeated remove call removes nothing.
                if (state != -1) {
                    val builder = nextValue as MutableScatterSet<*>
                    builder.removeElementAt(state)
                    state = -1
                }
            }
        }
    }
}
