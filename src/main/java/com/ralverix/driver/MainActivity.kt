/*
 * Shows the driver app's Compose UI and picks the screen from the view model's state. MainActivity
 * builds a DriverVm from the application's repository and passes it to DriverApp, which collects
 * the state flow in a lifecycle-aware way. DriverApp checks a pending tenant choice, then the
 * login flag, then the customer flag, and returns at the first match. Only a logged-in
 * non-customer reaches the tabbed route screen, which refreshes itself and splits stops between
 * tabs.
 */
package com.ralverix.driver

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ralverix.driver.ui.ChangePasswordDialog
import com.ralverix.driver.ui.CustomerApp
import com.ralverix.driver.ui.LoginScreen
import com.ralverix.driver.ui.RouteList
import com.ralverix.driver.ui.TenantPicker
import com.ralverix.driver.ui.UpcomingList
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {
  /**
   * A factory is needed because DriverVm takes a constructor argument; the cast throws a
   * ClassCastException if the running application is not a RalverixApp.
   */
  private val vm: DriverVm by viewModels {
    viewModelFactory { initializer { DriverVm((application as RalverixApp).repository) } }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent { MaterialTheme { DriverApp(vm) } }
  }
}

@Composable
fun DriverApp(vm: DriverVm) {
  val state by vm.state.collectAsStateWithLifecycle()
  // A non-null login value means a tenant must be chosen first, so this check comes before the
  // login and customer checks.
  state.login?.let {
    TenantPicker(it, vm::select)
    return
  }
  if (!vm.loggedIn) {
    LoginScreen(state) { email, password -> vm.login(email, password) }
    return
  }
  if (vm.isCustomer) {
    CustomerApp(state, vm)
    return
  }

  // 0 shows the active route, 1 the delivered history, and any other value the upcoming list.
  var tab by remember { mutableIntStateOf(0) }
  var passwordDialog by remember { mutableStateOf(false) }
  // Poll the route every 15 seconds while this screen is shown.
  LaunchedEffect(Unit) { while (true) { vm.refresh(); delay(15_000) } }

  Scaffold(
    topBar = {
      TopAppBar(
        title = { Text("Bluewell") },
        actions = {
          TextButton(onClick = { vm.refresh() }) { Text("Refresh") }
          TextButton(onClick = { passwordDialog = true }) { Text("Password") }
          TextButton(onClick = { vm.logout() }) { Text("Logout") }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
      )
    },
    bottomBar = {
      NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        NavigationBarItem(selected = tab == 0, onClick = { tab = 0 }, icon = {}, label = { Text("Route") })
        NavigationBarItem(selected = tab == 1, onClick = { tab = 1 }, icon = {}, label = { Text("Delivered") })
        NavigationBarItem(selected = tab == 2, onClick = { tab = 2 }, icon = {}, label = { Text("Upcoming") })
      }
    },
  ) { pad ->
    Box(Modifier.padding(pad).fillMaxSize(), Alignment.TopStart) {
      when (tab) {
        // Tabs 0 and 1 split the same stops by exact status text, so each stop is in exactly one
        // of them; a status of "delivered" in another case stays on tab 0.
        0 -> RouteList(state.stops.filterNot { it.status == "DELIVERED" }, vm)
        1 -> RouteList(state.stops.filter { it.status == "DELIVERED" }, vm, history = true)
        else -> UpcomingList(state.upcoming)
      }
      // These come after the list inside the Box, so the spinner and snackbar draw on top of it.
      if (state.loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
      state.error?.let { Snackbar(Modifier.align(Alignment.BottomCenter)) { Text(it) } }
    }
  }
  // The dialog stays open until changePassword calls the callback; dismiss closes it without
  // calling the view model.
  if (passwordDialog) {
    ChangePasswordDialog(
      dismiss = { passwordDialog = false },
      confirm = { current, next -> vm.changePassword(current, next) { passwordDialog = false } },
    )
  }
}
