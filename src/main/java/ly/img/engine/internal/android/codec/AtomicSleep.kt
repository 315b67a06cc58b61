/*
 * Lets threads block on one ReentrantLock condition until a predicate changes. Each lambda runs
 * with the lock held, so the shared `value` flag can be checked and set inside it, and resumeIf
 * wakes every waiter when its block returns true.
 */
package ly.img.engine.internal.android.codec

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AtomicSleep {
    val lock = ReentrantLock()
    val condition: Condition = lock.newCondition()
    var value = false

    inline fun <T> read(block: () -> T): T = lock.withLock { block() }

    inline fun resumeIf(block: () -> Boolean) {
        lock.withLock {
            if (block())
                condition.signalAll()
        }
    }

    /**
     * Waits at most once, so any wakeup returns without rechecking the block; a timeout of zero or
     * less waits with no limit.
     */
    inline fun waitIf(timeOutMilliseconds: Long = 0, block: () -> Boolean) {
        lock.withLock {
            if (block()) with(condition) {
                if (timeOutMilliseconds > 0L)
                    await(timeOutMilliseconds, TimeUnit.MILLISECONDS)
                else
                    await()

            }
        }
    }

    inline fun waitAsLong(timeOutMilliseconds: Long = 0, block: () -> Boolean) {
        lock.withLock {
            with(condition) {
                // Rechecks the block after each wakeup; the timeout restarts on every pass, so the
                // total wait has no bound while the block stays true.
                while (block()) {
                    if (timeOutMilliseconds > 0L)
                        await(timeOutMilliseconds, TimeUnit.MILLISECONDS)
                    else
                        await()
                }
            }
        }
    }

    inline fun waitIf(block: () -> Boolean) {
        lock.withLock {
            if (block()) with(condition) {
                await()
            }
        }
    }

    inline fun waitAsLong(block: () -> Boolean) {
        lock.withLock {
            with(condition) {
                while (block()) await()
            }
        }
    }
}
