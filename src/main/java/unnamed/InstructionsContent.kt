package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As a singleton object with no fields, one instance can be used by any caller.
 */
object InstructionsContent : ComposableContent {
    @Composable
    override fun invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Step labels are literal strings and the order comes only from the call order, so
            // adding a step in the middle means renumbering the later labels by hand.
            InstructionItem("1", "Dùng tài khoản đã đăng ký tại acme.example để đăng nhập")
            InstructionItem("2", "Proxy đã thuê tại web sẽ hiện toàn bộ trên APP")
            InstructionItem("3", "Chọn proxy và bấm Kết nối để sử dụng")
            InstructionItem("4", "Điện thoại sẽ dùng proxy ngay sau khi kết nối thành công")
            InstructionItem("5", "Để nhập proxy thủ công, cần kích hoạt License Key")
            // Only this last contact step passes isHighlight = true.
            InstructionItem("6", "Liên hệ Zalo để được hỗ trợ.", isHighlight = true)

            Spacer(Modifier.height(16.dp))
            // The divider color is a literal value here rather than one of the shared color
            // constants.
            HorizontalDivider(color = Color(0xFF30363D))
            Spacer(Modifier.height(12.dp))
            Text(
                "© Bản quyền thuộc về acme.example",
                modifier = Modifier.fillMaxWidth(),
                color = Color.Gray,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
