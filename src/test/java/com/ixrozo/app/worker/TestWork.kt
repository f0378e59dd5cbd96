package com.ixrozo.app.worker

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executor
import org.robolectric.Shadows.shadowOf

/**
 * WorkManager for this test's application, as work-testing's helper sets one up: the sandbox keeps
 * the one the startup provider made for an earlier test's application, so each test gets its own.
 */
fun freshWorkManager(context: Context): WorkManager {
    val direct = Executor { it.run() }
    val config = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
    return TestWorkManagerImpl(context, config, WorkManagerTaskExecutor(direct))
        .also { WorkManagerImpl.setDelegate(it) }
}

/** Waits until every run of the instant sync has finished. */
fun awaitInstantSync(context: Context) {
    repeat(750) {
        shadowOf(Looper.getMainLooper()).idle()
        val infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("svitlo_instant_sync").get()
        if (infos.isNotEmpty() && infos.all { it.state.isFinished }) return
        Thread.sleep(20)
    }
    error("the instant sync did not finish")
}
