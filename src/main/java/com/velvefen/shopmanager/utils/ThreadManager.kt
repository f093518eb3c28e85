/*
 * Keeps one lazily created ThreadPollProxy whose executor runs background tasks, and builds the
 * executor again whenever it has been shut down.
 */
package com.velvefen.shopmanager.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 线程池管理：后台任务（网络检查、上报等）交给同一个线程池执行。
 */
object ThreadManager {

    private var threadPollProxy: ThreadPollProxy? = null

    @Synchronized
    fun getThreadPollProxy(): ThreadPollProxy {
        if (threadPollProxy == null) {
            // Created on the first call under the object lock, so callers that arrive at the same
            // time still share one proxy and one executor.
            threadPollProxy = ThreadPollProxy(3, 5, 5000L)
        }
        return threadPollProxy!!
    }

    /**
     * Up to corePoolSize threads run at once; further tasks wait in an unbounded queue, so
     * maximumPoolSize is only reached if the queue is ever bounded. Idle threads above the core
     * size end after keepAliveTime ms.
     */
    class ThreadPollProxy(
        private val corePoolSize: Int,
        private val maximumPoolSize: Int,
        private val keepAliveTime: Long
    ) {
        private var executor: ThreadPoolExecutor? = null

        @Synchronized
        fun execute(runnable: Runnable) {
            // A shut-down executor rejects new tasks, so a new one replaces it. The proxy lock
            // keeps two callers from each building one.
            if (executor == null || executor!!.isShutdown) {
                executor = ThreadPoolExecutor(
                    corePoolSize, maximumPoolSize, keepAliveTime,
                    TimeUnit.MILLISECONDS, LinkedBlockingQueue()
                )
            }
            executor!!.execute(runnable)
        }
    }
}
