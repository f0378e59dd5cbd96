/*
 * Checks that cancelling triggerAddressStatusCheck while its request is held leaves no error, no
 * result and loading switched off. The server handler waits on a latch, so the reply comes only
 * after the cancel.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.mutableStateOf
import com.ixrozo.app.data.AddressStatusResult
import com.ixrozo.app.data.LocalServer
import com.ixrozo.app.data.SavedAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class AddressStatusCheckTest {
    @Test
    fun aCancelledCheckShowsNoServerError() = runBlocking<Unit> {
        val answer = CountDownLatch(1)
        LocalServer().use { server ->
            server.on("/api/address/status") { answer.await(10, TimeUnit.SECONDS); 200 to """{"summaryTitle":"Світло є"}""" }
            val result = mutableStateOf<AddressStatusResult?>(null)
            val error = mutableStateOf<String?>(null)
            val loading = mutableStateOf(true)
            val check = launch { triggerAddressStatusCheck(SavedAddress("a1", "Дім", "Дніпро", "", "", "3.1"), result, error, loading) }
            // Waits until the request has reached the server, so the cancel hits a call in flight.
            withTimeout(5_000) { while (server.calls.isEmpty()) delay(10) }
            check.cancel()
            // The reply is released only after the cancel; join then waits for the coroutine to
            // finish.
            answer.countDown()
            check.join()
            assertNull(error.value)
            assertNull(result.value)
            // Loading started as true, so false shows it is reset on cancel as well.
            assertFalse(loading.value)
        }
    }
}
