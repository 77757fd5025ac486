/*
 * Lays out the navigation drawer as a full-height column: a title row with an icon button, a user
 * card, a license card, four menu rows, a version label and a logout card. Each click handler is
 * an action object created through remember and handed to the UI, so this class only arranges
 * content, picks colors and reads the app version. The MutableState fields belong to the caller
 * and are passed on to those actions and cards. Reading licenseState while composing picks the
 * license card's background and makes the drawer recompose when the license changes.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rensalia.app.LicenseInfo

/** Content of the main navigation drawer sheet. */
class DrawerSheetContent(
    val navigator: kotlinx.coroutines.CoroutineScope,
    val drawerState: DrawerState,
    val token: String,
    val context: Context,
    val user: UserAccount,
    val refreshState: MutableState<Boolean>,
    val licenseState: MutableState<LicenseInfo?>,
    val isLoadingList: MutableState<Boolean>,
    val proxies: MutableState<List<ProxyEntry>>,
    val listError: MutableState<String>,
    val guideState: MutableState<Boolean>,
    val logoutState: MutableState<Boolean>
) : ColumnContent {
    /**
     * The whole sheet is composed when the flags masked with 17 differ from 16 or the composer
     * cannot skip. Otherwise the previous content is kept by skipping to the end of the group.
     */
    @Composable override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        intValue: Int
    ) {
        // This fallback is shown when the package lookup below throws or yields a null
        // versionName.
        var versionText = "1.0.0"
        if (((intValue and 17) != 16 || !composer.skipping))  {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "NETGATE",
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF00D4AA)
                    )
                    // The action is remembered against navigator and drawerState, so a new
                    // instance is made only when either of them changes. The trailing 0 is passed
                    // through as given.
                    IconButton(
                        onClick = remember(navigator, drawerState) { DrawerAction(navigator, drawerState, 0) },
                        content = MainComposables.headerIcon
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // User Info Card
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFF00D4AA).copy(alpha = 0.1f)
                    ),
                    content = UserInfoCardContent(user)
                )

                Spacer(modifier = Modifier.height(20.dp))
                HorizontalDivider(color = Color(0xFF30363D))
                Spacer(modifier = Modifier.height(20.dp))

                // License Card
                val onLicenseClick = remember(navigator, drawerState) {
                    // This action is keyed only on navigator and drawerState, so the instance
                    // keeps the refreshState it was created with for as long as those two keys
                    // stay the same.
                    DrawerStateAction(navigator, drawerState, refreshState, 0)
                }
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onLicenseClick),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (licenseState.value != null) Color(0xFF00D4AA).copy(alpha = 0.1f) else Color(0xFF0D1117)
                    ),
                    content = LicenseCardContent(licenseState)
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Refresh List
                val onRefreshClick = remember(navigator, drawerState, token) {
                    // This action is also keyed on token, so a changed token yields a fresh
                    // action that carries the new token along with the three shared states.
                    RefreshListAction(navigator, drawerState, token, isLoadingList, proxies, listError)
                }
                DrawerMenuItem("🔄", "Làm mới danh sách", onRefreshClick)

                Spacer(modifier = Modifier.height(12.dp))

                // Buy More Proxy
                val onBuyClick = remember(context, navigator, drawerState) {
                    // The buy and support rows use one action type keyed on context, navigator and
                    // drawerState. They differ only in the trailing argument, which is 0 here and
                    // 1 below.
                    DrawerContextAction(context, navigator, drawerState, 0)
                }
                DrawerMenuItem("🛒", "Mua thêm Proxy", onBuyClick)

                Spacer(modifier = Modifier.height(12.dp))



                // Support Zalo
                val onChatClick = remember(context, navigator, drawerState) {
                    DrawerContextAction(context, navigator, drawerState, 1)
                }
                DrawerMenuItem("💬", "Hỗ trợ Zalo", onChatClick)

                Spacer(modifier = Modifier.height(12.dp))

                // Guide
                val onGuideClick = remember(navigator, drawerState) {
                    // This uses the same action type as the license card, but passes guideState
                    // with 1 instead of refreshState with 0.
                    DrawerStateAction(navigator, drawerState, guideState, 1)
                }
                DrawerMenuItem("📖", "Hướng dẫn sử dụng", onGuideClick)

                // The spacer takes all remaining height of the full-height column, which pushes
                // the version label and logout card to the bottom of the sheet.
                Spacer(modifier = Modifier.weight(1f))

                // Any exception from the package lookup is ignored, which leaves the fallback
                // version in place. The lookup runs on every composition of this branch.
                try {
                    versionText = context.packageManager.getPackageInfo(context.packageName, 0).versionName 
                            ?: "1.0.0"
                } catch (e: Exception) {}
                Text(
                    text = "Phiên bản $versionText",
                    fontSize = 12.sp,
                    color = Color(0xFF8B949E),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    textAlign = TextAlign.Center
                )

                HorizontalDivider(color = Color(0xFF30363D))
                Spacer(modifier = Modifier.height(16.dp))

                // Logout
                val onLogoutClick = remember { MutableStateAction(logoutState, 5) }
                // The logout action is remembered with no keys, so the first instance created is
                // kept across recompositions of this drawer.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onLogoutClick),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFFFF5555).copy(alpha = 0.1f)
                    ),
                    content = MainComposables.logoutContent
                )
            }
            // The return leaves before skipToGroupEnd, which must run only on the path that
            // emitted nothing.
            return
        }
        composer.skipToGroupEnd()
    }
}
