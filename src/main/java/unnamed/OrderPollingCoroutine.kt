/*
 * Polls an order's status after a purchase until the order completes, fails or the poller gives
 * up, and shows each outcome in the view model's shared _uiState. Every ending sets isConfirming
 * to false, shows a message for 3 seconds, then clears it. A completed order also refreshes the
 * balance and calls onCompleted. As an extension, it uses the view model's repository, _uiState,
 * refreshBalance and onCompleted directly.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

// Checks the order status every 2 seconds; one counter covers both pending and failed checks.
internal suspend fun ProxyViewModel.pollOrder(orderId: String) {
    // 30 counted checks with a 2-second delay each means about 60 seconds before the final
    // still-processing message.
    val maxAttempts = 30
    var attempts = 0

    while (attempts < maxAttempts) {
        // The delay comes before each request, so the first status check happens at least 2
        // seconds after the call.
        delay(2000)
        when (val status = repository.checkOrderStatus(orderId)) {
            is SuccessResult -> {
                // Status strings must match exactly; any other value uses up one attempt and
                // polling continues.
                when (status.value.status) {
                    "completed" -> {
                        _uiState.update {
                            it.copy(
                                isConfirming = false,
                                successMessage = "Mua proxy thành công!",
                                orderId = orderId,
                                quantity = 1
                            )
                        }
                        // The balance is refreshed before the 3-second pause, so the new amount
                        // appears alongside the success message; a failed refresh sets
                        // errorMessage instead.
                        refreshBalance()
                        delay(3000)
                        _uiState.update { it.copy(successMessage = null, orderId = null) }
                        // Called only on this completed path; when it is null, nothing happens.
                        onCompleted?.invoke()
                        return@pollOrder
                    }
                    "failed",
                    "cancelled" -> {
                        _uiState.update {
                            it.copy(
                                isConfirming = false,
                                errorMessage = "Đơn hàng thất bại. Vui lòng thử lại."
                            )
                        }
                        delay(3000)
                        _uiState.update { it.copy(errorMessage = null) }
                        return@pollOrder
                    }
                    else -> attempts++
                }
            }
            is ErrorResult -> {
                // Errors add to the same counter as pending checks, so the limit of 5 counts every
                // check. For example, 4 pending results followed by 1 error makes attempts 5, and
                // polling stops with the check-failed message.
                attempts++
                if (attempts >= 5) {
                    _uiState.update {
                        it.copy(
                            isConfirming = false,
                            errorMessage = "Không thể kiểm tra trạng thái đơn hàng"
                        )
                    }
                    delay(3000)
                    _uiState.update { it.copy(errorMessage = null) }
                    return@pollOrder
                }
            }
        }
    }

    // Reached only after 30 counted checks with no terminal status. Because an error at count 5 or
    // above exits early, every check from the fifth onward returned a non-final status.
    _uiState.update {
        it.copy(
            isConfirming = false,
            errorMessage = "Đơn hàng đang xử lý. Vui lòng kiểm tra lại sau."
        )
    }
    delay(3000)
    _uiState.update { it.copy(errorMessage = null) }
}
