// The start command's host (README): runs the stub backend, launches MainActivity under
// Robolectric and prints what the screen shows; with -Demail and -Dpassword it signs in and prints
// the screen again. Run only by `mvn -B test -Dtest=StartApp`, not by the plain test command.
package com.ralverix.driver

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule(order = 0) val host = StubHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        show()
        val email = System.getProperty("email") ?: return
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Password").performTextInput(System.getProperty("password").orEmpty())
        compose.onNodeWithText("Sign in").performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate), true).fetchSemanticsNodes().isEmpty()
        }
        show()
    }

    private fun show() = println(compose.onRoot(useUnmergedTree = true).printToString())
}
