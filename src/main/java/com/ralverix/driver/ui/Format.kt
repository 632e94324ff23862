/*
 * Formats amounts and dates for display and maps frequency codes to Spanish labels.
 */
package com.ralverix.driver.ui

import java.util.Locale

/** Driver amounts, e.g. 7.5 gives "$7.50". */
fun money(value: Double): String = String.format(Locale.US, "$%,.2f", value)

/** Customer amounts in Argentine pesos, e.g. 1500.0 gives "$ 1.500,00". */
fun ars(value: Double): String = "$ " + String.format(Locale.forLanguageTag("es-AR"), "%,.2f", value)

/**
 * Only WEEKLY and MONTHLY are translated; any other code, such as DAILY, is returned unchanged.
 */
fun frequencyLabel(frequency: String): String = when (frequency) {
    "WEEKLY" -> "Semanal"
    "MONTHLY" -> "Mensual"
    else -> frequency
}

/** "2026-12-20" or "2026-12-20T10:00:00Z" gives "20/12/2026"; null gives "Sin fecha". */
fun dateLabel(value: String?): String = value?.take(10)?.split("-")?.takeIf { it.size == 3 }
    ?.let { (y, m, d) -> "$d/$m/$y" } ?: value ?: "Sin fecha"
