/*
 * Checks that starting the application, with a local server running for the class, leaves exactly
 * one unique work named svitlo_periodic_sync; the test itself starts no sync.
 */
package com.ixrozo.app.worker

import androidx.work.WorkManager
import com.ixrozo.app.data.LocalServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass @JvmStatic fun startServer() { server = LocalServer() }
        @AfterClass @JvmStatic fun stopServer() = server.close()
    }

    @Test
    fun startSchedulesThePeriodicSync() {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        assertEquals(1, work.getWorkInfosForUniqueWork("svitlo_periodic_sync").get().size)
    }
}
