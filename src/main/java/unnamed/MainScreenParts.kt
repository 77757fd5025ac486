/*
 * The small pieces the main screen's drawer, proxy list and options fields are built from: the
 * drawer's click actions, the user and licence card bodies, the proxy row card, the list row
 * click, the guide's numbered steps, the option field labels and colours. Static content comes
 * from ComposableLambdas.
 */
@file:Suppress("UNCHECKED_CAST")

package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rensalia.app.LicenseInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Colours of the proxy options fields (OptionsFieldsContent).
val TextColor = Color.White
val AccentColor = Color(0xFF00D4AA)
val BorderColor = Color(0xFF30363D)
val SecondaryTextColor = Color(0xFF8B949E)

/** The labels of the two options fields: the proxy's username and password. */
object OptionsFieldLabels {
    val firstLabel = ComposableLambdas.proxyUsernameLabel as @Composable () -> Unit
    val secondLabel = ComposableLambdas.proxyPasswordLabel as @Composable () -> Unit
}

object MainComposables {
    /** The drawer header's close icon. */
    val headerIcon = ComposableLambdas.drawerCloseIcon as @Composable () -> Unit

    /** The drawer's logout card body. */
    val logoutContent: @Composable ColumnScope.() -> Unit = { (ComposableLambdas.drawerLogoutContent as @Composable () -> Unit)() }

    /** One row of the proxy list: a clickable card around ProxyItemCard, outlined while selected. */
    @JvmStatic
    @Composable
    fun proxyItemCard(entry: ProxyEntry, isSelected: Boolean, isConnected: Boolean, onClick: () -> Unit) {
        Card(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) Color(0xFF00D4AA).copy(alpha = 0.1f) else Color(0xFF161B22)
            ),
            border = BorderStroke(1.dp, if (isSelected || isConnected) Color(0xFF00D4AA) else Color(0xFF30363D))
        ) {
            with(ProxyItemCard(isConnected, entry, isSelected)) { invoke() }
        }
    }

    /** Sets an Int state from Java (the selected tab). */
    @JvmStatic
    fun setIntState(state: MutableState<Int>, value: Int) {
        state.value = value
    }
}

/**
 * A click on a proxy row: ignored while a connection is being made; otherwise the row becomes the
 * selection, and a failed attempt's error is cleared so the card shows the new choice.
 */
class ItemActionCallback(
    private val entry: ProxyEntry,
    private val connectionState: MutableState<ConnectionState>,
    private val selectedEntry: MutableState<ProxyEntry?>,
    private val errorMessage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (connectionState.value == ConnectionState.CONNECTING) return
        selectedEntry.value = entry
        if (connectionState.value == ConnectionState.ERROR) {
            connectionState.value = ConnectionState.DISCONNECTED
            errorMessage.value = ""
        }
    }
}

/** Closes the drawer. */
class DrawerAction(private val scope: CoroutineScope, private val drawerState: DrawerState, kind: Int) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
    }
}

/** Closes the drawer, then raises a flag (0: the licence card, 1: the guide dialog). */
class DrawerStateAction(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val flag: MutableState<Boolean>,
    kind: Int
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            drawerState.close()
            flag.value = true
        }
    }
}

/** Closes the drawer and opens a web page: 0 = buy more proxies, 1 = Zalo support. */
class DrawerContextAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
        val url = if (kind == 0) Hosts.BUY_PAGE else Hosts.SUPPORT_PAGE
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Raises a flag (the logout confirmation). */
class MutableStateAction(private val state: MutableState<Boolean>, kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

/** The drawer's "refresh list": closes the drawer and reloads the proxy list (LicenseSubmitAction case 1). */
typealias RefreshListAction = LicenseSubmitAction

/** The drawer's user card body: the account's email and balance. */
fun UserInfoCardContent(user: UserAccount): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text("Tài khoản", color = Color(0xFF8B949E), fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Text(user.email, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        val balanceText = String.format("%,dđ", user.balance.toLong()).replace(",", ".")
        Text("Số dư: $balanceText", color = Color(0xFF00D4AA), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/** The drawer's licence card body: the plan and time left, or a prompt when no licence is held. */
fun LicenseCardContent(licenseState: MutableState<LicenseInfo?>): @Composable ColumnScope.() -> Unit = {
    val license = licenseState.value
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(if (license != null) "🔑" else "🔒", fontSize = 24.sp)
        Spacer(Modifier.width(12.dp))
        Column {
            if (license != null) {
                Text("License: ${license.plan}", color = Color(0xFF00D4AA), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("Hết hạn: ${license.expireDate}", color = Color(0xFF8B949E), fontSize = 12.sp)
                Text("Còn ${license.daysRemaining} ngày ${license.hoursRemaining} giờ", color = Color.White, fontSize = 12.sp)
            } else {
                Text("Chưa có License", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Text("Nhấn để kích hoạt License Key", color = Color(0xFF8B949E), fontSize = 12.sp)
            }
        }
    }
}

/** One numbered step of the guide; the highlighted one is drawn in the accent colour. */
@Composable
fun InstructionItem(number: String, text: String, isHighlight: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .background(Color(0xFF00D4AA).copy(alpha = if (isHighlight) 1f else 0.2f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(number, color = if (isHighlight) Color.Black else Color(0xFF00D4AA), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(12.dp))
        Text(text, color = if (isHighlight) Color(0xFF00D4AA) else Color.White, fontSize = 14.sp)
    }
}
