/*
 * The buy-proxy screen over ProxyViewModel: balance, category and plan choice, the options card
 * (quantity, protocol, optional credentials), the order summary and the buy button. Every user
 * action is sent to the view model as a ProxyEvent; what is shown comes from its uiState. Errors
 * and successes appear as snackbars at the bottom.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The accent; Java (IncreaseIconLambda) reads it as a long through getSelectedColor(). */
@get:JvmName("getSelectedColor")
val selectedColor = Color(0xFF00D4AA)
/**
 * Palette shared by the screen and its cards. selectedColor and successColor hold the same value,
 * and surfaceColor is private to this file.
 */
val whiteColor = Color.White
val borderColor = Color(0xFF30363D)
val successColor = Color(0xFF00D4AA)
val errorColor = Color(0xFFFF5555)
val backgroundColor = Color(0xFF0D1117)
val mutedTextColor = Color(0xFF8B949E)
private val surfaceColor = Color(0xFF161B22)

/**
 * The order of these pairs sets the order of the category chips, left to right.
 */
private val categoryLabels = listOf(
    ProxyCategory.ROTATING_PRIVATE to "Dân Cư Xoay",
    ProxyCategory.STATIC_PRIVATE to "Dân Cư Tĩnh",
    ProxyCategory.SHARE to "Share"
)

/**
 * Groups digits with the default locale's separator, then turns commas into dots. For example,
 * 1500000 gives "1.500.000đ" and -5000 gives "-5.000đ". Under a locale whose grouping separator is
 * not a comma, replace has nothing to swap and that locale's separator stays.
 */
private fun money(amount: Long) = "${"%,d".format(amount).replace(",", ".")}đ"

@Composable
fun BuyProxyScreen(viewModel: ProxyViewModel) {
    // Each new uiState value recomposes the screen, so every part below reads a single consistent
    // snapshot of it.
    val state by viewModel.uiState.collectAsState()
    // Keyed on the view model, loadInitialState runs once when the screen enters composition and
    // again only if another view model instance is passed. Leaving composition cancels the effect.
    LaunchedEffect(viewModel) { viewModel.loadInitialState() }

    // The Box lets the snackbars be aligned over the scrolling column instead of taking a place in
    // it.
    Box(modifier = Modifier.fillMaxSize()) {
        // Because padding comes after verticalScroll, the 16dp inset belongs to the scrolled
        // content and moves with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Balance, with a manual refresh
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = selectedColor.copy(alpha = 0.1f))
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text("Số dư tài khoản", color = mutedTextColor, fontSize = 14.sp)
                        Text(money(state.balance), color = selectedColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                    // While loading is true the spinner takes the refresh button's place, so no
                    // second RefreshBalance can be sent until the load ends.
                    if (state.loading) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = selectedColor, strokeWidth = 2.dp)
                    } else {
                        IconButton(onClick = { viewModel.handleEvent(RefreshBalance) }) {
                            Icon(Icons.Default.Refresh, contentDescription = "Làm mới số dư", tint = selectedColor)
                        }
                    }
                }
            }

            // Category
            Text("Loại proxy", color = whiteColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip counts as selected when its category equals state.category. A tap sends
                // SelectCategory even for the chip that is already selected.
                categoryLabels.forEach { (category, label) ->
                    FilterChip(
                        selected = state.category == category,
                        onClick = { viewModel.handleEvent(SelectCategory(category)) },
                        label = { Text(label) },
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = backgroundColor,
                            labelColor = mutedTextColor,
                            selectedContainerColor = selectedColor,
                            selectedLabelColor = Color.White
                        )
                    )
                }
            }

            // Plans of the chosen category
            Text("Chọn gói", color = whiteColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // The plan list is read again from state.category on each recomposition. Selection
            // compares plan ids, so with no plan chosen (null), or a plan from another category,
            // no card is highlighted.
            ProxyPlanCatalog.getPlans(state.category).forEach { plan ->
                val selected = state.plan?.id == plan.id
                // The whole card is the click target for choosing a plan. A selected card gets the
                // tinted container and the accent border.
                Card(
                    onClick = { viewModel.handleEvent(SelectPlan(plan)) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = if (selected) selectedColor.copy(alpha = 0.1f) else surfaceColor
                    ),
                    border = BorderStroke(1.dp, if (selected) selectedColor else borderColor)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column all width left over after the price, so
                        // the price stays at the right edge even with a long description.
                        Column(modifier = Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    plan.durationLabel,
                                    color = if (selected) selectedColor else whiteColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The two leading spaces separate the badge from the duration
                                // label on the same row.
                                if (plan.isPopular) {
                                    Text(
                                        "  Phổ biến",
                                        color = successColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                            Text(plan.description, color = mutedTextColor, fontSize = 13.sp)
                        }
                        Text(
                            money(plan.price),
                            color = if (selected) selectedColor else whiteColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = surfaceColor)
            ) {
                // Every field is bound to uiState, and each edit goes out only as an event. An
                // input therefore shows its new value only after the view model puts it into a new
                // uiState.
                ProxyOptionsCard(
                    customUsername = state.useAuth,
                    onQuantityChange = { viewModel.handleEvent(SetQuantity(it)) },
                    quantity = state.quantity,
                    protocol = state.protocol,
                    onProtocolChange = { viewModel.handleEvent(SetProtocol(it)) },
                    onCustomUsernameChange = { viewModel.handleEvent(SetUseAuth(it)) },
                    username = state.username,
                    onUsernameChange = { viewModel.handleEvent(SetUsername(it)) },
                    password = state.password,
                    onPasswordChange = { viewModel.handleEvent(SetPassword(it)) }
                )
            }

            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = surfaceColor)
            ) {
                // price() is evaluated twice, once for the comparison and once as the total.
                // skipBalanceCheck is true when the balance covers the price: a balance of 100000
                // against a price of 80000 gives true, and 50000 against 80000 gives false.
                with(
                    OrderSummaryCard(
                        plan = state.plan,
                        proxyCount = state.quantity,
                        discountPercent = state.discountPercent(),
                        skipBalanceCheck = state.balance >= state.price(),
                        totalPrice = state.price(),
                        balance = state.balance
                    )
                ) { invoke() }
            }

            // enabled depends only on isConfirming, which blocks a second Connect while an order
            // is in progress. This button checks neither the balance nor whether a plan is chosen.
            Button(
                onClick = { viewModel.handleEvent(Connect) },
                enabled = !state.isConfirming,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = selectedColor, contentColor = backgroundColor)
            ) {
                // The button's content is laid out as a row, so the spinner, the 8dp spacer and
                // the text sit side by side.
                if (state.isConfirming) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = backgroundColor, strokeWidth = 2.dp)
                    Spacer(modifier = Modifier.size(8.dp))
                    Text("Đang xử lý đơn hàng...", fontWeight = FontWeight.Bold)
                } else {
                    // The label shows the same price() the summary card shows, formatted by money.
                    Text("Mua ngay - ${money(state.price())}", fontWeight = FontWeight.Bold)
                }
            }

            // Room for a snackbar over the end of the list
            Spacer(modifier = Modifier.height(72.dp))
        }

        // Both snackbars align to BottomCenter. When both messages are set at once, the success
        // one is composed later and is drawn over the error.
        state.errorMessage?.let {
            ErrorSnackbar(it, { viewModel.handleEvent(ClearError) }, Modifier.align(Alignment.BottomCenter))
        }
        // Dismissing sends DismissSuccess. The snackbar stays until the view model clears
        // successMessage.
        state.successMessage?.let {
            SuccessSnackbar(it, { viewModel.handleEvent(DismissSuccess) }, Modifier.align(Alignment.BottomCenter))
        }
    }
}

/** Java (ComposableInvoker) calls this as (String, Function0, Modifier, Composer, int): no default on modifier. */
@Composable
fun ErrorSnackbar(message: String, onDismiss: () -> Unit, modifier: Modifier) {
    // Light text on the red container. The Close icon takes the same content color.
    MessageSnackbar(message, onDismiss, modifier, errorColor, Color.White)
}

@Composable
fun SuccessSnackbar(message: String, onDismiss: () -> Unit, modifier: Modifier) {
    // The dark background color serves as the content color here, giving contrast on the teal
    // container.
    MessageSnackbar(message, onDismiss, modifier, successColor, backgroundColor)
}

@Composable
private fun MessageSnackbar(message: String, onDismiss: () -> Unit, modifier: Modifier, container: Color, content: Color) {
    // padding is chained after the caller's modifier, so the snackbar sits 16dp inside the Box
    // edge where the caller aligned it.
    Snackbar(
        modifier = modifier.padding(16.dp),
        dismissAction = {
            IconButton(onClick = onDismiss) {
                // The only way to dismiss is this button's onDismiss, which the callers turn into
                // a ClearError or DismissSuccess event.
                Icon(Icons.Default.Close, contentDescription = "Đóng", tint = content)
            }
        },
        shape = RoundedCornerShape(12.dp),
        containerColor = container,
        contentColor = content
    ) {
        // The message text takes its color from the Snackbar's contentColor.
        Text(message, fontWeight = FontWeight.Medium)
    }
}

/** One label-value line of the order summary. */
@Composable
fun SummaryRow(label: String, value: String, color: Color = whiteColor) {
    // The label sits muted at the left and the value at the right edge. The value's color defaults
    // to whiteColor, and a caller can pass another to highlight it.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = mutedTextColor, fontSize = 14.sp)
        Text(value, color = color, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}
