/*
 * Starts coroutines that share one SupervisorJob kept in the companion object, so one failing
 * child does not cancel its siblings, and reset cancels every coroutine launched so far. launch
 * and launchOn both delegate to launchNamed, which pairs the chosen dispatcher with the parent job
 * current at call time.
 */
package com.pridalio.android.gamebase.base.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class GamebaseScope {
    companion object {

        private var parentJob: Job = SupervisorJob()

        fun reset() {
            parentJob.cancel()
            // A fresh job is needed because a cancelled parent would make every later launch start
            // already cancelled.
            parentJob = SupervisorJob()
        }

        fun launch(block: suspend CoroutineScope.() -> Unit): Job {
            return launchNamed(null, block = block)
        }

        fun launchOn(
            dispatcher: CoroutineDispatcher,
            block: suspend CoroutineScope.() -> Unit
        ): Job {
            return launchNamed(null, dispatcher, block)
        }

        fun launchNamed(
            name: String?,
            dispatcher: CoroutineDispatcher = Dispatchers.Default,
            block: suspend CoroutineScope.() -> Unit
        ): Job {
            val context: CoroutineContext = if (name.isNullOrEmpty()) EmptyCoroutineContext else CoroutineName(name)
            return CoroutineScope(dispatcher + parentJob).launch(context, block = block)
        }

    }
}
