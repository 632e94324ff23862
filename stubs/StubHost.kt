// The host's part for tests and the start command: installs the key store stand-in and runs the
// stub backend on the port of BuildConfig.API_BASE_URL (set by the ralverix.api system property).
package com.ralverix.driver

import java.net.URI
import org.junit.rules.ExternalResource

class StubHost : ExternalResource() {
    val backend = StubBackend(URI(BuildConfig.API_BASE_URL).port)

    override fun before() {
        FakeAndroidKeyStore.install()
        backend.start()
    }

    override fun after() = backend.stop()
}
