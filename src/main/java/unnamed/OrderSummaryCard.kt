/*
 * Renders the order summary box of a purchase screen from values the caller has already computed:
 * the chosen plan, proxy count, discount percent, final total and current balance. Money is shown
 * as whole numbers grouped with dots and followed by "đ". The total is shown exactly as passed in
 * and is never recalculated from the unit price, count or discount here. A warning row with the
 * remaining amount appears under the total unless the caller sets skipBalanceCheck or no plan is
 * chosen.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds only immutable constructor values, so what it draws changes only when a new instance is
 * built with new inputs.
 */
class OrderSummaryCard(
    private val plan: ProxyPlan?,
    private val proxyCount: Int,
    private val discountPercent: Int,
    private val skipBalanceCheck: Boolean,
    private val totalPrice: Long,
    private val balance: Long
) : ComposableColumnContent {
    /**
     * The given ColumnScope is not used; the content sits in its own full-width column with 20 dp
     * padding.
     */
    @Composable
    override fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Tổng quan đơn hàng", color = whiteColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
                    
                    // A null plan shows a placeholder name instead of failing.
                    SummaryRow("Gói đã chọn", plan?.name ?: "Chưa chọn")
                    SummaryRow("Số lượng", "$proxyCount proxy")
                    // The unit price is grouped with commas and then turned into dots, so 1500000
                    // becomes "1.500.000đ"; with no plan the fallback 0 gives "0đ".
                    SummaryRow("Đơn giá", "${plan?.price?.let { "%,d".format(it).replace(",", ".") } ?: 0}đ")
                    
                    // A discount of zero or less hides this row completely.
                    if (discountPercent > 0) {
                        SummaryRow("Giảm giá", "-$discountPercent%", color = successColor)
                    }
                    
                    Divider(modifier = Modifier.padding(vertical = 12.dp), color = borderColor)
                    
                    // SpaceBetween puts the label at the left edge and the amount at the right.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text("Tổng cộng", color = whiteColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(
                            "${"%,d".format(totalPrice).replace(",", ".")}đ",
                            color = successColor,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    // Insufficient Balance Warning
                    if (!skipBalanceCheck && plan != null) {
                        Spacer(Modifier.height(12.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth().background(errorColor.copy(0.1f), RoundedCornerShape(8.dp)).padding(12.dp),
                            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Default.Warning, null, Modifier.size(20.dp), tint = errorColor)
                            Spacer(Modifier.width(8.dp))
                            // The amount shown is totalPrice minus balance, formatted like the
                            // other prices: a total of 500000 and a balance of 200000 give
                            // "300.000đ".
                            Text("Số dư không đủ. Cần nạp thêm ${"%,d".format(totalPrice - balance).replace(",", ".")}đ", color = errorColor, fontSize = 13.sp)
                        }
                    }
        }
    }
}
