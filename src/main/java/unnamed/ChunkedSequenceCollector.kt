/*
 * Walks the metadata of a chunked set and passes each element whose metadata byte is below 128 to
 * a SequenceScope, suspending after each one. type 0 and any other type both read a ScatterSet,
 * which gives an elements array and a LongArray holding one byte per
 * slot, eight slots per word. Every local the scan needs is saved to the fields before it suspends
 * and read back when label is 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.collection.ScatterSet
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Hands every occupied slot of a chunked set to the scope, one group of eight metadata bytes at a time.
internal class ChunkedSequenceCollector(
    val source: Any?,
    completion: Continuation<Any?>?,
    val type: Int
) : ContinuationImpl(completion), Function2<Any?, Any?, Any?> {
    /**
     * Saved scan position, read only on resume: the current word (shifted so its lowest byte is
     * the current slot), its index, the slot within it and its slot count.
     */
    var elements: Array<Any?> = arrayOf()
    var metadata: LongArray = longArrayOf()
    var lastIndex = 0
    var index = 0
    var groupSize = 0
    var bitPos = 0
    var word = 0L
    var label: Int = 0
    var scope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (type) {
            0 -> {
                val task = ChunkedSequenceCollector(source, completion as Continuation<Any?>, 0)
                task.scope = value
                return task
            }
            else -> {
                val task = ChunkedSequenceCollector(source, completion as Continuation<Any?>, 1)
                task.scope = value
                return task
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as ChunkedSequenceCollector).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        var bitPos = 0
        var groupSize = 0
        var word = 0L
        var index: Int
        val lastIndex: Int
        val maskArr: LongArray
        val chunks: Array<Any?>
        val scope: SequenceScope<Any?>
        var found = false
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            bitPos = this.bitPos
            groupSize = this.groupSize
            word = this.word
            index = this.index
            lastIndex = this.lastIndex
            maskArr = this.metadata
            chunks = this.elements
            scope = this.scope as SequenceScope<Any?>
            result.getOrThrow()
            // Continue with the slot after the one that was just handed out
            while (true) {
                // Skips the slot just handed out. When a full eight-slot word that is not the last
                // one ends, the scan goes on to the next word; otherwise the walk ends.
                word = word shr 8
                if (++bitPos >= groupSize) {
                    if (groupSize == 8 && index != lastIndex) {
                        index++
                        break
                    }
                    return Unit
                }
                if ((word and 0xffL) < 128L) {
                    found = true
                    break
                }
            }
        } else {
            result.getOrThrow()
            scope = this.scope as SequenceScope<Any?>
            when (type) {
                0 -> {
                    val used = source as ScatterSet<*>
                    chunks = used.elements
                    maskArr = used.metadata
                }
                else -> {
                    val used = source as ScatterSet<*>
                    chunks = used.elements
                    maskArr = used.metadata
                }
            }
            // The final metadata word is never scanned, so fewer than two words yields nothing.
            lastIndex = maskArr.size - 2
            if (lastIndex < 0) {
                return Unit
            }
            index = 0
        }
        if (!found) {
            scan@ while (true) {
                // The test below equals the mask only when every byte has its high bit set and its
                // lowest bit clear; any other byte makes the word worth scanning.
                word = maskArr[index]
                // A group whose bytes all have the high bit set holds no element
                if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    bitPos = 0
                    // The last word has 7 slots and the others have 8. With lastIndex 3, index 1
                    // gives (-2).inv() = 1, shifted to 0, so 8; index 3 gives -1, shifted to 1, so
                    // 7.
                    groupSize = 8 - ((index - lastIndex).inv() ushr 31)
                    while (bitPos < groupSize) {
                        if ((word and 0xffL) < 128L) {
                            break@scan
                        }
                        word = word shr 8
                        bitPos++
                    }
                    // Only the last word has fewer than 8 slots, so finishing it without a hit
                    // ends the walk.
                    if (groupSize != 8) {
                        return Unit
                    }
                }
                if (index == lastIndex) {
                    return Unit
                }
                index++
            }
        }
        // Word 2, byte 3 gives element 2 * 8 + 3 = 19.
        val item = chunks[(index shl 3) + bitPos]
        this.scope = scope
        this.elements = chunks
        this.metadata = maskArr
        this.lastIndex = lastIndex
        this.index = index
        this.word = word
        this.groupSize = groupSize
        this.bitPos = bitPos
        // The fields and label are set before process runs, so resuming continues after this slot.
        this.label = 1
        scope.process(item, this)
        return COROUTINE_SUSPENDED
    }
}
