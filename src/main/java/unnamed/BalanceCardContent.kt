/*
 * Renders one full-width row labelled "Số dư tài khoản" whose right side depends on isReady:
 * when its value is true it shows the balance as a bold teal amount, otherwise a small teal
 * spinner. Both states are read during composition, so a change to either MutableState recomposes
 * the row.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Hiện số dư khi [isReady] là true, ngược lại hiện vòng tròn loading.
 */
class BalanceCardContent(
    private val isReady: MutableState<Boolean>,
    private val balance: MutableState<Number>
) : ComposableColumnContent {
    /**
     * Implemented as a ColumnScope extension, so it can only be called from inside a Column's
     * content.
     */
    @Composable
    override fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Số dư tài khoản", fontSize = 14.sp, color = Color.Gray)
            if(isReady.value){
                // toLong truncates the balance, so 1500.7 becomes 1500, and %,d adds grouping plus
                // the đ suffix. Under a comma-grouping locale, 1234567 gives 1,234,567đ, and the
                // replace call is asked to turn each comma into a dot, giving 1.234.567đ.
                val replace: (String, String, String) -> String = String::replace
                val balanceText = replace(
                    String.format("%,dđ", balance.value.toLong()),
                    ",", "."
                )
                Text(
                    balanceText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF00D4AA)
                )
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color(0xFF00D4AA),
                    strokeWidth = 2.dp
                )
            }
        }
    }
}
