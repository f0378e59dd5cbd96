package com.ixrozo.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.stubs.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Rule

/** The app's tests through the root: two saved addresses ("home" active) and the stand-in server the setting points at. */
abstract class TwoAddressesOnTheStandIn {
    @get:Rule val compose = createEmptyComposeRule()

    protected val app = ApplicationProvider.getApplicationContext<SvitloApp>()
    protected val storage = Storage(app)
    protected lateinit var server: StubServer

    @Before
    fun twoSavedAddressesAndTheStubServer() {
        server = StubServer.start()
        System.setProperty("svitlo.server.url", server.baseUrl)
        storage.saveAddresses(
            listOf(
                SavedAddress("home", "Дім", "м. Дніпро", "вул. Шевченка", "1", "1.1"),
                SavedAddress("work", "Робота", "м. Дніпро", "пр. Поля", "5", "3.1"),
            )
        )
        storage.setActiveAddressId("home")
    }

    @After
    fun stop() {
        System.setProperty("svitlo.server.url", "http://127.0.0.1:9") // leftover listeners poll a closed local port
        server.stop()
    }
}
