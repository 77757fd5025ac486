/*
 * Holds the proxy purchase screen's state in one MutableStateFlow and changes it in response to UI
 * events. loadInitialState loads price overrides into ProxyPlanCatalog, selects the first plan
 * and, for a logged-in user, fetches the balance. handleEvent updates selections and validates a
 * Connect before launching placeOrder. refreshBalance and order polling write to the same
 * _uiState, and onCompleted is called by polling when an order completes.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ProxyViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Internal so that the pollOrder extension can query order status through it.
     */
    internal val repository = ApiClient(application)

    /**
     * plan starts as null, so Connect reports a missing plan until loadInitialState or a category
     * or plan event sets one.
     */
    internal val _uiState = MutableStateFlow(
        UiState(
            loading = false,
            balance = 0L,
            category = ProxyCategory.ROTATING_PRIVATE,
            plan = null,
            quantity = 1,
            protocol = "socks5",
            username = "",
            password = "",
            useAuth = false,
            errorMessage = null,
            successMessage = null,
            isConfirming = false,
            orderId = null
        )
    )
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun loadInitialState() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            // A failed fetch leaves ProxyPlanCatalog.priceOverrides unchanged.
            val overrides = repository.fetchProxyPlans()
            if (overrides is SuccessResult) {
                // This assignment goes to a shared catalog object and happens before getPlans is
                // called below.
                ProxyPlanCatalog.priceOverrides = overrides.value
            }
            val plans = ProxyPlanCatalog.getPlans(ProxyCategory.ROTATING_PRIVATE)
            // firstOrNull leaves plan null when the category has no plans.
            _uiState.update { it.copy(plan = plans.firstOrNull()) }
            // For a logged-out user the balance stays 0, so a Connect with any positive price
            // fails the balance check.
            if (repository.isLoggedIn()) {
                refreshBalance()
            }
            _uiState.update { it.copy(loading = false) }
        }
    }

    /**
     * Internal and suspend so that pollOrder can call it. On success it sets balance; on error it
     * sets errorMessage to the repository's message. It never touches the loading flag, so callers
     * manage that themselves.
     */
    internal suspend fun refreshBalance() {
        when (val balanceResponse = repository.getBalance()) {
            is SuccessResult -> {
                _uiState.update { it.copy(balance = balanceResponse.value.amount) }
            }
            is ErrorResult -> {
                _uiState.update { it.copy(errorMessage = balanceResponse.message) }
            }
        }
    }

    fun handleEvent(event: ProxyEvent) {
        when (event) {
            is SelectCategory -> {
                // Changing category always resets plan to that category's first plan, discarding
                // the previous choice.
                val plans = ProxyPlanCatalog.getPlans(event.category)
                _uiState.update {
                    it.copy(category = event.category, plan = plans.firstOrNull())
                }
            }
            is SelectPlan -> {
                _uiState.update { it.copy(plan = event.plan) }
            }
            is SetQuantity -> {
                // Values are clamped, so 0 becomes 1 and 250 becomes 100.
                val quantity = event.quantity.coerceIn(1, 100)
                _uiState.update { it.copy(quantity = quantity) }
            }
            is SetProtocol -> {
                _uiState.update { it.copy(protocol = event.protocol) }
            }
            is SetUsername -> {
                _uiState.update { it.copy(username = event.username) }
            }
            is SetPassword -> {
                _uiState.update { it.copy(password = event.password) }
            }
            is SetUseAuth -> {
                _uiState.update { it.copy(useAuth = event.useAuth) }
            }
            is Connect -> {
                // Checks run on the state read here, in this order: plan present, balance at least
                // price(), then username and password lengths, only when useAuth is on. The first
                // failure sets errorMessage and returns without launching anything.
                val state = _uiState.value
                val plan = state.plan
                if (plan == null) {
                    _uiState.update { it.copy(errorMessage = "Vui lòng chọn gói proxy") }
                    return
                }
                if (state.balance < state.price()) {
                    _uiState.update { it.copy(errorMessage = "Số dư không đủ. Vui lòng nạp thêm tiền.") }
                    return
                }
                if (state.useAuth) {
                    // Both bounds are inclusive: lengths 4 and 20 pass, 3 fails.
                    if (state.username.length !in 4..20) {
                        _uiState.update { it.copy(errorMessage = "Username phải từ 4-20 ký tự") }
                        return
                    }
                    if (state.password.length !in 6..30) {
                        _uiState.update { it.copy(errorMessage = "Password phải từ 6-30 ký tự") }
                        return
                    }
                }
                viewModelScope.launch {
                    // placeOrder receives the state read at the start of this branch, not whatever
                    // the state is when the coroutine runs.
                    placeOrder(plan, state)
                }
            }
            is ClearError -> {
                _uiState.update { it.copy(errorMessage = null) }
            }
            is DismissSuccess -> {
                _uiState.update { it.copy(successMessage = null, orderId = null) }
            }
            is RefreshBalance -> {
                viewModelScope.launch {
                    // The loading flag covers only this manual balance refresh.
                    _uiState.update { it.copy(loading = true) }
                    refreshBalance()
                    _uiState.update { it.copy(loading = false) }
                }
            }
        }
    }

    /**
     * Set by the owner of this view model and invoked by pollOrder after a completed order's
     * 3-second message.
     */
    var onCompleted: (() -> Unit)? = null

    /** Places the order for the plan and, once the server takes it, polls it to its end. */
    private suspend fun placeOrder(plan: ProxyPlan, state: UiState) = LicenseCheckCoroutine.checkLicense(this, plan, state)
}
