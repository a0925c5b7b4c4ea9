/*
 * Runs a per-second countdown as a Job on the caller's scope; all callbacks run inside that
 * coroutine.
 */
package com.air.stepaward.base.utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Timer {
    /** Counts [total] seconds down on [scope]: onTick(total) … onTick(1) a second apart, then onFinish. */
    fun countDown(
        total: Int,
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        onStart: () -> Unit,
        onFinish: () -> Unit,
        onCancel: () -> Unit,
    ): Job = scope.launch {
        onStart()
        try {
            // A total of 3 ticks 3, 2, 1 and finishes about three seconds later; zero or less
            // skips the loop, so onFinish follows onStart at once.
            for (second in total downTo 1) {
                onTick(second)
                delay(1000)
            }
        } catch (e: CancellationException) {
            onCancel()
            // Rethrown so the Job still ends cancelled; onFinish is skipped.
            throw e
        }
        onFinish()
    }
}
