/*
 * Serves three coroutine jobs chosen by type, each using label as its resume point. Type 0 reacts
 * to a SharingCommand: ordinal 0 collects the source flow into the collector, ordinal 2 emits
 * params to it. Type 1's SharingStarted decides when that collection starts: at once, after a
 * subscriber count check, or through a derived stream whose values each run a type 0 task. Type 2
 * runs background work on an input string and reports busy state, result or error through three
 * MutableState objects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

internal class FlowCollectorTask(
    data: Any?,
    val source: Any?,
    val collector: Any?,
    val params: Any?,
    completion: Continuation<Any?>?,
    val type: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Holds the command for type 0 (set by create from the launch value), the SharingStarted for type
     * 1 and the input text for type 2.
     */
    var data: Any? = data
    var label: Int = 0

    /**
     * Builds a type 0 task with no SharingCommand yet; create supplies it.
     */
    constructor(
        source: Flow<Any?>,
        collector: MutableSharedFlow<Any?>,
        params: Float?,
        completion: Continuation<Any?>?
    ) : this(null, source, collector, params, completion, 0)

    /**
     * Types 1 and 2 copy this instance's data and ignore value; only type 0 takes its data from
     * value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (type) {
            0 -> {
                val task = FlowCollectorTask(source as Flow<Any?>, collector as MutableSharedFlow<Any?>, params as Float?, completion as Continuation<Any?>)
                task.data = value
                return task
            }
            1 -> return FlowCollectorTask(data, source, collector, params, completion as Continuation<Any?>, 1)
            else -> return FlowCollectorTask(data, source, collector, params, completion as Continuation<Any?>, 2)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (type) {
            0 -> (create(p1 as SharingCommand, p2 as Continuation<*>) as FlowCollectorTask).invokeSuspend(Result.success(Unit))
            1 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as FlowCollectorTask).invokeSuspend(Result.success(Unit))
            else -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as FlowCollectorTask).invokeSuspend(Result.success(Unit))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (type) {
            0 -> {
                var outcome: Any? = Unit
                val shared = collector as MutableSharedFlow<Any?>
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Ordinal 0 collects the source and suspends with label 1. Ordinal 2 hands
                    // params to tryEmit, and any other ordinal returns Unit at once.
                    val ordinal = (data as SharingCommand).ordinal
                    if (ordinal != 0) {
                        if (ordinal == 2) {
                            val v = params as Float?
                            if ((v as Any?) === NO_VALUE) {
                                shared.resetReplayCache()
                                throw NullPointerException()
                            }
                            shared.tryEmit(v)
                        }
                    } else {
                        val flow = source as Flow<Any?>
                        label = 1
                        if (flow.collect(shared, this) === COROUTINE_SUSPENDED) {
                            outcome = COROUTINE_SUSPENDED
                        }
                    }
                }
                return outcome
            }
            1 -> {
                val flow = source as Flow<Any?>
                val shared = collector as MutableSharedFlow<Any?>
                // Labels 1, 3 and 4 mean the last step finished, so the run ends. Label 2 means
                // the subscriber check finished, and control falls through to collect under label
                // 3.
                if (label != 0) {
                    if (label == 1) {
                        result.getOrThrow()
                        return Unit
                    }
                    if (label != 2) {
                        if (label != 3 && label != 4) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        result.getOrThrow()
                        return Unit
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val started = data as SharingStarted
                    // Eagerly collects at once. Lazily waits for the first subscriber count that
                    // is above 0 and then collects. Any other strategy drives
                    // collection through collectLatest.
                    if (started === SharingStarted.Eagerly) {
                        label = 1
                        if (flow.collect(shared, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        return Unit
                    }
                    if (started !== SharingStarted.Lazily) {
                        val subscriptionCount = shared.subscriptionCount
                        // The strategy turns the subscriber counts into start and stop commands;
                        // repeats of the same command are dropped.
                        val commands = started.command(subscriptionCount).distinctUntilChanged()
                        // Created without a command; create takes it from whatever value it
                        // is invoked with, and it runs over the same source and collector.
                        val task = FlowCollectorTask(flow, shared, params as Float?, null)
                        label = 4
                        if ((suspend { commands.collectLatest(task as suspend (SharingCommand) -> Unit) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        return Unit
                    }
                    val subscriptionCount = shared.subscriptionCount
                    val hasSubscribers: suspend (Int) -> Boolean = { it > 0 }
                    label = 2
                    if ((suspend { subscriptionCount.first(hasSubscribers) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Reached after label 2 resumes, and also when first returns without suspending.
                label = 3
                if (flow.collect(shared, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            else -> {
                val isSearching = source as MutableState<Boolean>
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    return finish(isSearching, result.getOrThrow())
                }
                result.getOrThrow()
                // isSearching stays true until finish runs, whether the result comes at once or on
                // resume.
                StateSetters.setBoolean(isSearching, true)
                val input = data as String
                label = 1
                // The proxy-list load for input runs on the background context; label 1 routes
                // its value to finish on resume.
                val flowRes = (suspend { withContext(Dispatchers.IO) { fetchProxies(input) } }).startCoroutineUninterceptedOrReturn(this)
                if (flowRes === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return finish(isSearching, flowRes)
            }
        }
    }

    /**
     * value must be a ProxyTestResult. isSearching is cleared first; then the result goes to the
     * collector state on success, or the error goes to the params state otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    private fun finish(isSearching: MutableState<Boolean>, value: Any?): Any? {
        val md = value as ProxyTestResult
        StateSetters.setBoolean(isSearching, false)

        if (md.success) {
            (collector as MutableState<Any?>).value = md.result
        } else {
            (params as MutableState<Any?>).value = md.error
        }
        return Unit
    }
}
