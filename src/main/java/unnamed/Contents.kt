/*
 * The static pieces of the main screens (labels, icons, dialog titles and texts, button and tab
 * labels) that ComposableLambdas wraps under fixed keys. The screens draw them through
 * ComposableLambdas.composableN; the numbers are given beside each field. Every piece is a
 * `@Composable () -> Unit`: Kotlin's cast of a ComposableLambda to a function type checks the
 * arity and only ever finds 2, so a piece meant for a ColumnScope (15, 29) is drawn as
 * `{ (ComposableLambdas.composableN as @Composable () -> Unit)() }` inside the host's column.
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

/** Login (1, 2, 4, 5, 8), top bar menu icon (7), tab labels (26, 27), manual proxy field (31, 32), guide button (36), manual stop button (37). */
object ContentsI {
    @JvmField val e: @Composable () -> Unit = { Text("Email") }
    @JvmField val f: @Composable () -> Unit = { Text("Mật khẩu") }
    @JvmField val g: @Composable () -> Unit = { Text("Proxy của tôi", fontSize = 13.sp, fontWeight = FontWeight.Medium) }
    @JvmField val h: @Composable () -> Unit = { Text("Mua Proxy", fontSize = 13.sp, fontWeight = FontWeight.Medium) }
    @JvmField val i: @Composable () -> Unit = { Text("Proxy") }
    @JvmField val j: @Composable () -> Unit = { Text("192.168.1.1:1080", color = Color(0xFF8B949E)) }
    @JvmField val k: @Composable () -> Unit = { Text("Đã hiểu", color = Color(0xFF00D4AA), fontWeight = FontWeight.Bold) }
    @JvmField val l: @Composable () -> Unit = { Text("Dừng", fontWeight = FontWeight.Bold) }
    @JvmField val m: @Composable () -> Unit = { Icon(Icons.Default.Lock, contentDescription = null) }
    @JvmField val n: @Composable () -> Unit = {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.Black, strokeWidth = 2.dp)
    }
    @JvmField val o: @Composable () -> Unit = { Icon(Icons.Default.Menu, contentDescription = "Menu", tint = Color.White) }
    @JvmField val p: @Composable () -> Unit = { Text("Đã có tài khoản? Đăng nhập", color = Color(0xFF00D4AA), fontSize = 14.sp) }
}

/** Manual format hint (10), register link (11), logout card (15), "Ngắt kết nối" (22), licence header (29), empty list (33). */
object ContentsF {
    @JvmField val e: @Composable () -> Unit = {
        Text("Định dạng: host:port hoặc host:port:user:pass", color = Color(0xFF8B949E), fontSize = 12.sp)
    }
    @JvmField val f: @Composable () -> Unit = { Text("Chưa có tài khoản? Đăng ký", color = Color(0xFF00D4AA), fontSize = 14.sp) }
    @JvmField val g: @Composable () -> Unit = {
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
    @JvmField val h: @Composable () -> Unit = { Text("Ngắt kết nối", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
    @JvmField val i: @Composable () -> Unit = { Column { with(LicenseKeyHeader) { Content() } } }
    @JvmField val j: @Composable () -> Unit = { Text("Chưa có proxy nào", color = Color(0xFF8B949E), fontSize = 14.sp) }
}

/** Guide dialog icon (30). */
object ContentsA { @JvmField val b: @Composable () -> Unit = { Icon(Icons.Default.Info, contentDescription = null, tint = Color(0xFF00D4AA)) } }

/** Logout dialog text (34). */
object ContentsB { @JvmField val b: @Composable () -> Unit = { LogoutConfirmText.invoke(currentComposer, 0) } }

/** Guide dialog text (35). */
object ContentsC { @JvmField val b: @Composable () -> Unit = { InstructionsContent() } }

/** Login header icon (6). */
object ContentsD {
    @JvmField val b: @Composable () -> Unit = {
        Icon(Icons.Default.Security, contentDescription = null, modifier = Modifier.size(64.dp), tint = Color(0xFF00D4AA))
    }
}

/** Proxy list loading indicator (9). */
object ContentsE { @JvmField val b: @Composable () -> Unit = { CircularProgressIndicator(color = Color(0xFF00D4AA)) } }

/** Drawer header close icon (12). */
object ContentsM { @JvmField val b: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = "Đóng", tint = Color.White) } }

/** Options field labels (13, 14). */
object ContentsN { @JvmField val b: @Composable () -> Unit = { Text("Username") } }
object ContentsO { @JvmField val b: @Composable () -> Unit = { Text("Password") } }

/** Dialog titles (16, 17). */
object ContentsP { @JvmField val b: @Composable () -> Unit = { Text("Đăng xuất", color = Color.White, fontWeight = FontWeight.Bold) } }
object ContentsQ { @JvmField val b: @Composable () -> Unit = { Text("Hướng dẫn sử dụng", color = Color.White, fontWeight = FontWeight.Bold) } }

/** Logout dialog buttons (18, 19). */
object ContentsR { @JvmField val b: @Composable () -> Unit = { Text("Đồng ý", color = Color(0xFFFF5555), fontWeight = FontWeight.Bold) } }
object ContentsS { @JvmField val b: @Composable () -> Unit = { Text("Hủy", color = Color(0xFF8B949E)) } }

/** Top bar title (20). */
object ContentsT { @JvmField val b: Any = RensaliaTitleComposable.INSTANCE }

/** Connect button labels: "Kết nối" (21), "Chuyển proxy" (23), "Hủy kết nối" (24). */
object ContentsU { @JvmField val b: @Composable () -> Unit = { Text("Kết nối", fontSize = 16.sp, fontWeight = FontWeight.Bold) } }
object ContentsV { @JvmField val b: @Composable () -> Unit = { Text("Chuyển proxy", fontSize = 16.sp, fontWeight = FontWeight.Bold) } }
object ContentsW { @JvmField val b: @Composable () -> Unit = { Text("Hủy kết nối", fontSize = 16.sp, fontWeight = FontWeight.Bold) } }

/** Proxy list header (25). */
object ContentsX {
    @JvmField val b: @Composable () -> Unit = {
        Text("Danh sách proxy", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/** Third tab label (28). */
object ContentsY { @JvmField val b: @Composable () -> Unit = { Text("Nhập thủ công", fontSize = 13.sp, fontWeight = FontWeight.Medium) } }

/** Login email field icon (3). */
object ContentsZ { @JvmField val b: @Composable () -> Unit = { Icon(Icons.Default.Email, contentDescription = null) } }
