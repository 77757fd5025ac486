/*
 * The static pieces of the main screens (labels, icons, dialog titles and texts, button and tab
 * labels) that ComposableLambdas wraps under fixed keys. The screens draw them through the
 * ComposableLambdas field of the same name. Every piece is a `@Composable () -> Unit`: Kotlin's
 * cast of a ComposableLambda to a function type checks the arity and only ever finds 2, so a piece
 * meant for a ColumnScope (drawerLogoutContent, licenseHeader) is drawn as
 * `{ (ComposableLambdas.drawerLogoutContent as @Composable () -> Unit)() }` inside the host's column.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Login, top bar menu icon, tab labels, manual proxy field, guide button, manual stop button. */
object ContentsI {
    @JvmField val emailLabel: @Composable () -> Unit = { Text("Email") }
    @JvmField val passwordLabel: @Composable () -> Unit = { Text("Mật khẩu") }
    @JvmField val myProxiesTabLabel: @Composable () -> Unit = { Text("Proxy của tôi", fontSize = 13.sp, fontWeight = FontWeight.Medium) }
    @JvmField val buyProxyTabLabel: @Composable () -> Unit = { Text("Mua Proxy", fontSize = 13.sp, fontWeight = FontWeight.Medium) }
    @JvmField val manualProxyLabel: @Composable () -> Unit = { Text("Proxy") }
    @JvmField val manualProxyPlaceholder: @Composable () -> Unit = { Text("192.168.1.1:1080", color = Color(0xFF8B949E)) }
    @JvmField val guideConfirmLabel: @Composable () -> Unit = { Text("Đã hiểu", color = Color(0xFF00D4AA), fontWeight = FontWeight.Bold) }
    @JvmField val stopButtonLabel: @Composable () -> Unit = { Text("Dừng", fontWeight = FontWeight.Bold) }
    @JvmField val passwordIcon: @Composable () -> Unit = { Icon(Icons.Default.Lock, contentDescription = null) }
    @JvmField val loginProgress: @Composable () -> Unit = {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.Black, strokeWidth = 2.dp)
    }
    @JvmField val menuIcon: @Composable () -> Unit = { Icon(Icons.Default.Menu, contentDescription = "Menu", tint = Color.White) }
    @JvmField val loginLink: @Composable () -> Unit = { Text("Đã có tài khoản? Đăng nhập", color = Color(0xFF00D4AA), fontSize = 14.sp) }
}

/** Manual format hint, register link, drawer logout card, "Ngắt kết nối", licence header, empty list. */
object ContentsF {
    @JvmField val manualFormatHint: @Composable () -> Unit = {
        Text("Định dạng: host:port hoặc host:port:user:pass", color = Color(0xFF8B949E), fontSize = 12.sp)
    }
    @JvmField val registerLink: @Composable () -> Unit = { Text("Chưa có tài khoản? Đăng ký", color = Color(0xFF00D4AA), fontSize = 14.sp) }
    @JvmField val drawerLogoutContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null, tint = Color(0xFFFF5555))
            Spacer(Modifier.width(16.dp))
            Text("Đăng xuất", color = Color(0xFFFF5555), fontSize = 16.sp, fontWeight = FontWeight.Medium)
        }
    }
    @JvmField val disconnectButtonLabel: @Composable () -> Unit = { Text("Ngắt kết nối", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
    @JvmField val licenseHeader: @Composable () -> Unit = { Column { with(LicenseKeyHeader) { Content() } } }
    @JvmField val emptyProxyListText: @Composable () -> Unit = { Text("Chưa có proxy nào", color = Color(0xFF8B949E), fontSize = 14.sp) }
}

/** Guide dialog icon. */
object ContentsA { @JvmField val guideDialogIcon: @Composable () -> Unit = { Icon(Icons.Default.Info, contentDescription = null, tint = Color(0xFF00D4AA)) } }

/** Logout dialog text. */
object ContentsB { @JvmField val logoutDialogText: @Composable () -> Unit = { LogoutConfirmText.invoke(currentComposer, 0) } }

/** Guide dialog text. */
object ContentsC { @JvmField val guideDialogText: @Composable () -> Unit = { InstructionsContent() } }

/** Login header icon. */
object ContentsD {
    @JvmField val loginHeaderIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Security, contentDescription = null, modifier = Modifier.size(64.dp), tint = Color(0xFF00D4AA))
    }
}

/** Proxy list loading indicator. */
object ContentsE { @JvmField val proxyListProgress: @Composable () -> Unit = { CircularProgressIndicator(color = Color(0xFF00D4AA)) } }

/** Drawer header close icon. */
object ContentsM { @JvmField val drawerCloseIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = "Đóng", tint = Color.White) } }

/** Options field labels. */
object ContentsN { @JvmField val proxyUsernameLabel: @Composable () -> Unit = { Text("Username") } }
object ContentsO { @JvmField val proxyPasswordLabel: @Composable () -> Unit = { Text("Password") } }

/** Dialog titles. */
object ContentsP { @JvmField val logoutDialogTitle: @Composable () -> Unit = { Text("Đăng xuất", color = Color.White, fontWeight = FontWeight.Bold) } }
object ContentsQ { @JvmField val guideDialogTitle: @Composable () -> Unit = { Text("Hướng dẫn sử dụng", color = Color.White, fontWeight = FontWeight.Bold) } }

/** Logout dialog buttons. */
object ContentsR { @JvmField val logoutConfirmLabel: @Composable () -> Unit = { Text("Đồng ý", color = Color(0xFFFF5555), fontWeight = FontWeight.Bold) } }
object ContentsS { @JvmField val logoutCancelLabel: @Composable () -> Unit = { Text("Hủy", color = Color(0xFF8B949E)) } }

/** Top bar title. */
object ContentsT { @JvmField val appTitle: Any = RensaliaTitleComposable.INSTANCE }

/** Connect button labels: "Kết nối", "Chuyển proxy", "Hủy kết nối". */
object ContentsU { @JvmField val connectButtonLabel: @Composable () -> Unit = { Text("Kết nối", fontSize = 16.sp, fontWeight = FontWeight.Bold) } }
object ContentsV { @JvmField val switchProxyButtonLabel: @Composable () -> Unit = { Text("Chuyển proxy", fontSize = 16.sp, fontWeight = FontWeight.Bold) } }
object ContentsW { @JvmField val cancelConnectButtonLabel: @Composable () -> Unit = { Text("Hủy kết nối", fontSize = 16.sp, fontWeight = FontWeight.Bold) } }

/** Proxy list header. */
object ContentsX {
    @JvmField val proxyListHeader: @Composable () -> Unit = {
        Text("Danh sách proxy", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/** Third tab label. */
object ContentsY { @JvmField val manualTabLabel: @Composable () -> Unit = { Text("Nhập thủ công", fontSize = 13.sp, fontWeight = FontWeight.Medium) } }

/** Login email field icon. */
object ContentsZ { @JvmField val emailIcon: @Composable () -> Unit = { Icon(Icons.Default.Email, contentDescription = null) } }
