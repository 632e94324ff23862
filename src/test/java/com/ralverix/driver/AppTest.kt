/*
 * Base for the UI tests. It runs MainActivity under Robolectric beside a StubHost, whose backend
 * the subclasses read and change. It also gives short helpers that find nodes by their text, type
 * into fields, tap, and poll for up to ten seconds until some text appears or vanishes.
 */
package com.ralverix.driver

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity against the stub backend, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Order 0 makes this the outer rule, so it is in place before the compose rule at order 1
     * launches the activity, and it stays until that rule has finished.
     */
    @get:Rule(order = 0) val host = StubHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    val backend get() = host.backend

    fun signIn(email: String, password: String) {
        type("Email", email)
        type("Password", password)
        tap("Sign in")
    }

    fun type(label: String, value: String) = compose.onNodeWithText(label).performTextReplacement(value)
    /**
     * Searches the unmerged tree so that text inside merged buttons is still found; index picks
     * among nodes with equal text, such as the several "+" buttons, in tree order.
     */
    fun tap(text: String, index: Int = 0) = compose.onAllNodesWithText(text, useUnmergedTree = true)[index].performClick()
    /**
     * Matches substrings, so has("actions waiting") also finds "1 actions waiting to be sent".
     */
    fun has(text: String) = compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    fun until(condition: () -> Boolean) = compose.waitUntil(10_000, condition)
    fun await(text: String) = until { has(text) }
    fun gone(text: String) = until { !has(text) }
}
