package app.card.contract

import io.reactivex.Scheduler

/**
 * Both getters return a non-null Scheduler, so callers need no null checks.
 */
interface SchedulerProvider {
    fun getUiScheduler(): Scheduler
    fun getIoScheduler(): Scheduler
}
