/*
 * Renders one customer notification as a tappable card inside a lazy list item. Whether readAt is
 * null decides if the notification counts as unread, and that choice sets the card color, the icon
 * and whether a hint line is shown. Tapping the card passes this notification to the caller's
 * onRead callback, so the caller decides what marking as read means.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralverix.driver.data.CustomerNotification

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item block.
 */
@Composable
fun LazyItemScope.NotificationItem(
  notification: CustomerNotification,
  onRead: (CustomerNotification) -> Unit,
) {
  // Keyed on onRead and notification, so Card gets the same click lambda across recompositions
  // until either one changes.
  val onClick = remember(onRead, notification) { { onRead(notification) } }
  Card(
    shape = RoundedCornerShape(20.dp),
    colors = CardDefaults.cardColors(
      containerColor = if (notification.readAt == null) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.09f)
      } else {
        MaterialTheme.colorScheme.surface
      },
    ),
    onClick = onClick,
    modifier = Modifier.fillMaxWidth(),
  ) {
    Row(Modifier.padding(17.dp), verticalAlignment = Alignment.Top) {
      // The icon also follows read state: Notifications while unread, CheckCircle once readAt is
      // set; it has no content description.
      Icon(
        if (notification.readAt == null) Icons.Default.Notifications else Icons.Default.CheckCircle,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary,
      )
      Column(Modifier.padding(start = 12.dp)) {
        Text(notification.title, fontWeight = FontWeight.ExtraBold)
        Text(notification.body, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f))
        // The tap hint shows only while unread, because tapping a read card still calls onRead but
        // has nothing left to mark.
        if (notification.readAt == null) {
          Text("Tocar para marcar como leída", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
        }
      }
    }
  }
}
