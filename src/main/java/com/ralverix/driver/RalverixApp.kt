/*
 * Application subclass that builds one DriverRepository from itself, lazily on first access.
 */
package com.ralverix.driver

import android.app.Application
import com.ralverix.driver.data.DriverRepository

class RalverixApp : Application() {
    val repository by lazy { DriverRepository(this) }
}
