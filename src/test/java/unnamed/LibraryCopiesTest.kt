/*
 * Checks the plain-JVM library copies against the behaviour their headers describe. These include
 * iterators over arrays, generators and scatter sets, the range and regex copies, live key and
 * entry views over ArrayHashMap's arrays, and coroutine pieces such as sharing tasks, a
 * latest-only collector, a ticker, and channel and parking continuations. The suppressions let the
 * test reach internal library types such as BufferedChannel and cast task objects to the function
 * types they implement. Iterators are read through drain, task objects are started through run
 * inside runBlocking, and one test loads a proxy list from the test backend after pointing the
 * host at it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import androidx.collection.MutableScatterSet
import androidx.compose.runtime.mutableStateOf
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.locks.LockSupport
import kotlin.concurrent.thread
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import testing.StandIns
import unnamed.IntRange as CopyRange

/** The library copies do what their header comments say (plain JVM). */
class LibraryCopiesTest {
    /** Reads an iterator to its end; past the end next() keeps throwing and hasNext() stays false. */
    private fun drain(iter: Iterator<Any?>): List<Any?> {
        // Reading everything first and then calling next twice checks that an exhausted iterator
        // keeps failing rather than restarting or returning null.
        val out = iter.asSequence().toList()
        repeat(2) { assertThrows(NoSuchElementException::class.java) { iter.next() } }
        assertFalse(iter.hasNext())
        return out
    }

    /**
     * The unchecked cast relies on the task object implementing the suspend CoroutineScope block
     * type; launch then runs it like any other block.
     */
    private fun CoroutineScope.run(task: Any) = launch(block = task as suspend CoroutineScope.() -> Unit)

    @Test
    fun arrayIteratorReadsEachSourceKindReadOnly() {
        // One source of each kind: a list, then double, float, nullable object and long arrays.
        assertEquals(listOf("x", "y"), drain(ArrayIterator(listOf("x", "y"))))
        assertEquals(listOf(1.5, 2.5), drain(ArrayIterator(doubleArrayOf(1.5, 2.5))))
        assertEquals(listOf(1f), drain(ArrayIterator(floatArrayOf(1f))))
        assertEquals(listOf("a", null), drain(ArrayIterator(arrayOf<Any?>("a", null))))
        assertEquals(listOf(7L), drain(ArrayIterator(longArrayOf(7))))
        // Kind 5 is take(count): the count or the source, whichever runs out first.
        assertEquals(listOf(1, 2), drain(ArrayIterator(SizedIterable(sequenceOf(1, 2, 3, 4, 5), 2))))
        // Here the source runs out first: count 3, but only one element.
        assertEquals(listOf(1), drain(ArrayIterator(SizedIterable(sequenceOf(1), 3))))
        assertThrows(UnsupportedOperationException::class.java) { ArrayIterator(listOf(1)).remove() }
    }

    @Test
    fun sequenceIteratorGeneratesLazilyUntilTheFirstNull() {
        var calls = 0
        // The seed gives 1; the step gives 2 from 1, and null from 2 because 3 is not below 3, so
        // the sequence is 1, 2 with two step calls.
        val gen = GeneratorSource({ 1 }, { x -> calls++; if ((x as Int) + 1 < 3) x + 1 else null })
        val it = gen.iterator()
        assertTrue(it.hasNext() && it.hasNext())
        // hasNext only needs the seed's value, so asking twice runs the step function zero times.
        assertEquals(0, calls)
        assertEquals(listOf(1, 2), drain(it))
        // A fresh iterator restarts from the seed, also when taken through SequenceHolder.
        assertEquals(listOf(1, 2), drain(SequenceHolder(gen).iterator()))
        assertThrows(UnsupportedOperationException::class.java) { (gen.iterator() as MutableIterator<*>).remove() }
    }

    @Test
    fun slotIteratorWalksAScatterSetAndRemovesThroughIt() {
        val set = MutableScatterSet<Any?>()
        (0 until 20).forEach { set.add(it) }
        val order = mutableListOf<Any?>()
        // The set's own forEach order is the order the iterator must follow.
        set.forEach { order += it }
        val iter = SequenceIterator(set)
        val seen = mutableListOf<Any?>()
        while (iter.hasNext()) {
            val v = iter.next()
            seen += v
            // A second remove() removes nothing.
            if ((v as Int) % 2 == 0) repeat(2) { iter.remove() }
        }
        // Removing during the walk skips no element, and exactly the 10 even values are gone.
        assertEquals(order, seen)
        assertEquals(10, set.size)
        assertTrue((0 until 20).all { set.contains(it) == (it % 2 == 1) })
    }

    @Test
    fun intRangeIsInclusiveAndAllEmptyRangesAreEqual() {
        // The third argument plays no part in contains, equals, hashCode or toString: 4 is inside
        // although it is off a step of 2 from 1, and the range equals one built with 1.
        val r = CopyRange(1, 9, 2)
        assertTrue(r.contains(4) && r.contains(1) && r.contains(9))
        assertFalse(r.contains(0) || r.contains(10))
        assertEquals(CopyRange(1, 9, 1), r)
        assertEquals(CopyRange(1, 9, 1).hashCode(), r.hashCode())
        assertNotEquals(CopyRange(1, 8, 1), r)
        assertFalse(r.isEmpty())
        // A start above the end makes the range empty, and every empty range equals EMPTY, with
        // hash -1.
        assertTrue(CopyRange(5, 2, 1).isEmpty())
        assertEquals(CopyRange.EMPTY, CopyRange(5, 2, 1))
        assertEquals(-1, CopyRange(5, 2, 1).hashCode())
        assertEquals("1..9", r.toString())
    }

    @Test
    fun regexPatternReplacesEachMatchAsKotlinRegexDoes() {
        assertEquals("bonono", RegexPattern("a").replace("banana") { "o" })
        // Without a match the lambda is never called and the input comes back unchanged.
        assertEquals("abc", RegexPattern("q").replace("abc") { fail("no match, no call") })
        // Each case must give what kotlin.text.Regex gives, including empty matches, an anchor on
        // empty input and a match of the whole string.
        for ((p, s) in listOf("x*" to "abc", "\\d+" to "a1b22c3", "^" to "", "b" to "b"))
            assertEquals(Regex(p).replace(s) { "<${it.value}>" },
                RegexPattern(p).replace(s) { "<${(it as MatchResultImpl).matcher.group()}>" })
    }

    @Test
    fun mapViewCollectionReadsAndRemovesThroughTheMap() {
        val map = ArrayHashMap()
        // Fills the backing arrays directly, appending at index size and then raising it, so
        // entries sit in the order a, b, c, d.
        fun put(key: String, value: Int) { map.keysArray[map.size] = key; map.valuesArray[map.size++] = value }
        listOf("a" to 1, "b" to 2, "c" to 3, "d" to 4).forEach { put(it.first, it.second) }
        // Kind 1 is the key view and kind 0 the entry view; both read from and write to the map
        // itself.
        val keys = MapViewCollection(map, 1) as MutableSet<Any?>
        val entries = MapViewCollection(map, 0) as MutableSet<Any?>
        assertEquals(listOf("a", "b", "c", "d"), keys.toList())
        assertTrue(keys.contains("b") && entries.contains(SimpleEntry("b", 2)))
        // An entry matches only with its own value, and a bare key is not an entry.
        assertFalse(entries.contains(SimpleEntry("b", 9)) || entries.contains("b"))
        assertTrue(keys.remove("b"))
        // Removing an entry with the wrong value removes nothing.
        assertFalse(entries.remove(SimpleEntry("a", 9)))
        assertTrue(entries.remove(SimpleEntry("a", 1)))
        assertEquals(mapOf("c" to 3, "d" to 4), HashMap(map))
        val each = entries.iterator()
        (each.next() as MutableMap.MutableEntry<Any?, Any?>).setValue(30)
        each.next()
        each.remove()
        assertEquals(mapOf("c" to 30), HashMap(map))
        assertEquals(1, keys.size)
        assertThrows(UnsupportedOperationException::class.java) { keys.add("x") }
        // The key view refuses adds, while the entry view casts its argument to an entry first, so
        // a string fails that cast.
        assertThrows(ClassCastException::class.java) { entries.add("x") }
        // Clearing a view clears the map behind it.
        keys.clear()
        assertTrue(map.isEmpty() && entries.isEmpty())
        put("e", 5)
        // The view is live: a later write shows up without a new view.
        assertEquals(listOf("e"), keys.toList())
        // A read-only map makes every removal throw, even when nothing would be removed.
        map.isReadOnly = true
        assertThrows(UnsupportedOperationException::class.java) { keys.remove("zz") }
        assertThrows(UnsupportedOperationException::class.java) { entries.removeAll(emptyList()) }
        assertThrows(UnsupportedOperationException::class.java) { entries.retainAll(emptyList()) }
    }

    @Test
    fun flowCollectorTaskSharesAsEachStartStrategySays() = runBlocking {
        // Emits 1 and 2, then completes.
        val src = flow { emit(1); emit(2) }
        val eager = MutableSharedFlow<Any?>(replay = 2)
        // Eagerly collects at once, so the task finishes when the source completes, leaving both
        // values in the replay.
        run(FlowCollectorTask(SharingStarted.Eagerly, src, eager, null, null, 1)).join()
        assertEquals(listOf(1, 2), eager.replayCache)
        // Lazily: nothing until the first subscriber.
        val lazy = MutableSharedFlow<Any?>(replay = 2)
        val lazyJob = run(FlowCollectorTask(SharingStarted.Lazily, src, lazy, null, null, 1))
        // yield lets the task start and suspend while it waits for a subscriber.
        yield()
        assertTrue(lazy.replayCache.isEmpty())
        val sub = launch { lazy.collect {} }
        // With a subscriber present the task collects and finishes.
        lazyJob.join()
        assertEquals(listOf(1, 2), lazy.replayCache)
        sub.cancel()
        // WhileSubscribed: each command runs a type 0 task; START collects, the reset emits params.
        val shared = MutableSharedFlow<Any?>(replay = 1)
        // WhileSubscribed with zero stop timeout and zero replay expiry, and 0.5f as the value
        // given for the reset.
        val job = run(FlowCollectorTask(SharingStarted.WhileSubscribed(0, 0), src, shared, 0.5f, null, 1))
        yield()
        assertTrue(shared.replayCache.isEmpty())
        val sub2 = launch { shared.collect {} }
        // While a subscriber is present the source runs and the one-slot replay keeps its last
        // value, 2.
        withTimeout(5000) { while (shared.replayCache != listOf(2)) yield() }
        sub2.cancel()
        // Once the subscriber leaves, the zero timeout and zero expiry replace the replay with
        // 0.5f.
        withTimeout(5000) { while (shared.replayCache != listOf(0.5f)) yield() }
        job.cancel()
    }

    @Test
    fun flowCollectorTaskLoadsTheProxyListIntoItsStates() = runBlocking {
        StandIns.use()
        val token = StandIns.register("tlib-${System.nanoTime()}@example.vn")
        val busy = mutableStateOf(false)
        val list = mutableStateOf<Any?>("untouched")
        val error = mutableStateOf<Any?>("")
        // Type 2 loads the token's proxy list and holds busy at true while it runs.
        val job = run(FlowCollectorTask(token, busy, list, error, null, 2))
        yield()
        assertTrue(busy.value)
        job.join()
        assertFalse(busy.value)
        // A new account has no proxies: the list is set to empty and the error cleared.
        assertEquals(emptyList<Any>(), list.value)
        assertEquals("", error.value)
        list.value = "untouched"
        run(FlowCollectorTask("bad-token", busy, list, error, null, 2)).join()
        // A refused token leaves the list as it was and sets the session error message.
        assertEquals("untouched", list.value)
        assertTrue(error.value.toString().contains("Phiên đăng nhập không hợp lệ"))
    }

    @Test
    fun scopedFlowCollectorKeepsOnlyTheLatestAction() = runBlocking {
        val out = mutableListOf<Int>()
        val holder = Ref.ObjectRef<Job?>()
        // Values below 3 wait a minute before emitting, while 3 emits at once; holder keeps the
        // job of the latest emit.
        val c = ScopedFlowCollector<Int>(holder, this, { v -> delay(if (v < 3) 60_000 else 0); emit(v) },
            FlowCollector { out += it })
        c.emit(1)
        val first = holder.element!!
        c.emit(2)
        // A new emit cancels the job still running for the previous value.
        assertTrue(first.isCancelled)
        c.emit(3)
        holder.element!!.join()
        // Only the last value reaches the downstream collector; 1 and 2 were cancelled mid-delay.
        assertEquals(listOf(3), out)
    }

    @Test
    fun collectorsAndTickerEmitAsTheirHeadersSay() = runBlocking {
        // The transform emits the lambda's result for each upstream value.
        assertEquals(listOf(10, 20), flowOf(1, 2).transform(UpstreamCollector { v: Int -> v * 10 }).toList())
        // A count of 1 emits START and ends the flow.
        assertEquals(listOf(SharingCommand.START), flow { activeTicker(1) }.toList())
        // Zero: STOP, then it waits (practically) for ever.
        val got = mutableListOf<SharingCommand>()
        // The timeout returns null because the flow never ends; got still holds the STOP emitted
        // before the wait.
        assertNull(withTimeoutOrNull(100) { flow { activeTicker(0) }.toList(got) })
        assertEquals(listOf(SharingCommand.STOP), got)
    }

    @Test
    fun chunkedSequenceCollectorYieldsEveryElementOfTheSet() {
        val set = MutableScatterSet<Any?>()
        (0 until 20).forEach { set.add("e$it") }
        val order = mutableListOf<Any?>()
        set.forEach { order += it }
        fun walk(s: MutableScatterSet<Any?>, type: Int) =
            sequence(ChunkedSequenceCollector(s, null, type) as suspend SequenceScope<Any?>.() -> Unit).toList()
        assertEquals(order, walk(set, 0))
        assertEquals(order, walk(set, 1))
        // Both types give the set's forEach order, and an empty set gives nothing.
        assertEquals(emptyList<Any?>(), walk(MutableScatterSet(0), 1))
    }

    @Test
    fun receiveChannelContinuationForwardsClosesAndCancelsItsChannel() {
        // Unlimited capacity lets trySend succeed without suspending.
        val ch = Channel<Any?>(Channel.UNLIMITED) as BufferedChannel<Any?>
        val rc = ReceiveChannelContinuation(EmptyCoroutineContext, ch)
        rc.trySend("a")
        // receiveResult gives the channel result holding the sent element.
        assertEquals("a", (rc.receiveResult() as ChannelResult<*>).getOrNull())
        rc.resumeWith(Result.success(Unit))
        // Completing the continuation closes its channel for sending.
        assertTrue(ch.isClosedForSend)
        val rc2 = ReceiveChannelContinuation(EmptyCoroutineContext, Channel<Any?>(Channel.UNLIMITED) as BufferedChannel<Any?>)
        rc2.cancel(null as java.util.concurrent.CancellationException?)
        // Cancelling with no cause cancels the continuation and closes its channel for receiving
        // too.
        assertTrue(rc2.isCancelled && rc2.channel.isClosedForReceive)
    }

    @Test
    fun parkingContinuationUnparksTheWaitingThread() {
        val pc = ParkingContinuation(EmptyCoroutineContext, Thread.currentThread(), null)
        val start = System.nanoTime()
        // Another thread completes the continuation after 50 ms, which should unpark the thread it
        // holds.
        thread { Thread.sleep(50); pc.resumeWith(Result.success(Unit)) }
        // Parking can return early for no reason, so the loop re-checks completion and caps the
        // total wait at 4 s.
        while (!pc.isCompleted && System.nanoTime() - start < 4_000_000_000) LockSupport.parkNanos(4_000_000_000)
        // Finishing well within the 4 s park shows that the unpark, not the timeout, ended the
        // wait.
        assertTrue(pc.isCompleted && System.nanoTime() - start < 3_000_000_000)
    }
}
