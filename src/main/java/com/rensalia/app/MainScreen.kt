/*
 * The app's whole Compose screen. Without a saved token it shows the login screen; with one, a
 * navigation drawer, a top bar and three tabs: the account's proxies (status card, connect button,
 * list), the buy-proxy screen and the manual proxy input (behind a licence). On start it restores
 * the connection state, loads the proxy list and the licence. Static texts and icons come from
 * ComposableLambdas.
 */
@file:Suppress("UNCHECKED_CAST")

package com.rensalia.app

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.BuyProxyScreen
import unnamed.ComposableLambdas
import unnamed.ConnectionState
import unnamed.ConnectionStateHandler
import unnamed.ConnectionStatusCardContent
import unnamed.ConnectionStatusUpdater
import unnamed.CoroutineIntrinsics
import unnamed.DrawerSheetContent
import unnamed.FlowCollectorTask
import unnamed.LazyItemContent
import unnamed.LicenseCheckCoroutine
import unnamed.LoginErrorContent
import unnamed.OptionsFieldsContent
import unnamed.ProxyConnectAction
import unnamed.ProxyEntry
import unnamed.ProxyViewModel
import unnamed.SaveConfigAction
import unnamed.TabIndicatorDrawer
import unnamed.UserAccount
import unnamed.LICENSE_PREFS
import unnamed.clearLogin
import unnamed.createPrefs
import unnamed.saveLogin
import unnamed.savedUser
import unnamed.submitLogin

// Theme colours (MainActivity's colour schemes).
val MgPrimary = Color(0xFF00D4AA)
/**
 * These are public so other files can use them; this file's composables repeat the same colour
 * literals directly rather than reading these values.
 */
val MgSecondary = Color(0xFF58A6FF)
val MgBg = Color(0xFF0D1117)
val MgSurface = Color(0xFF161B22)
val MgOnBg = Color(0xFFE6EDF3)
val MgOnSurface = Color(0xFFE6EDF3)
val MgSurfaceVar = Color(0xFF21262D)

/** A static piece of ComposableLambdas as plain content. */
private fun piece(lambda: ComposableLambda) = lambda as @Composable () -> Unit

@Composable
fun MainScreen(activity: MainActivity) {
    // Read once per MainScreen composition; a missing key and a null return both become the empty
    // string, which selects the login screen.
    val token = remember { mutableStateOf(createPrefs(activity).getString("auth_token", "") ?: "") }
    // Without a saved user, a placeholder UserAccount(0, "", 0.0) stands in until a login replaces
    // it.
    val user = remember { mutableStateOf(savedUser(activity) ?: UserAccount(0, "", 0.0)) }
    if (token.value.isEmpty()) {
        // The login is persisted before the states change, so the saved login is in place before
        // the switch to LoggedInScreen.
        LoginScreen(onLoginSuccess = { newToken, account ->
            saveLogin(activity, newToken, account)
            user.value = account
            token.value = newToken
        })
    } else {
        // Logout clears the saved login and empties token, which brings the login screen back;
        // user keeps the old account until the next login overwrites it.
        LoggedInScreen(activity, token.value, user.value, onLogout = {
            clearLogin(activity)
            token.value = ""
        })
    }
}

/** Login or register (one form, two modes); the server's error is shown in a card. */
@Composable
fun LoginScreen(onLoginSuccess: (String, UserAccount) -> Unit) {
    // true shows the login wording and button label, false the register ones; submitLogin also
    // receives this state.
    val isLoginMode = remember { mutableStateOf(true) }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF0D1117)), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            piece(ComposableLambdas.loginHeaderIcon)()
            Spacer(Modifier.height(12.dp))
            piece(ComposableLambdas.appTitle)()
            Spacer(Modifier.height(8.dp))
            Text(
                if (isLoginMode.value) "Đăng nhập tài khoản" else "Đăng ký tài khoản mới",
                color = Color(0xFF8B949E),
                fontSize = 14.sp
            )
            Spacer(Modifier.height(24.dp))
            OutlinedTextField(
                value = username.value,
                onValueChange = { username.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = piece(ComposableLambdas.emailLabel),
                leadingIcon = piece(ComposableLambdas.emailIcon),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                colors = fieldColors()
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = piece(ComposableLambdas.passwordLabel),
                leadingIcon = piece(ComposableLambdas.passwordIcon),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                colors = fieldColors()
            )
            // The error card is composed only for a non-empty message; LoginErrorContent receives
            // the state itself rather than its text.
            if (errorMessage.value.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFF5555).copy(alpha = 0.1f)),
                    content = LoginErrorContent(errorMessage)
                )
            }
            Spacer(Modifier.height(20.dp))
            // isLoading and the error are set before the coroutine starts, so the button disables
            // and the old message disappears on the next frame even before submitLogin runs; both
            // states are then passed on to submitLogin.
            Button(
                onClick = {
                    isLoading.value = true
                    errorMessage.value = ""
                    scope.launch { submitLogin(onLoginSuccess, isLoginMode, username, password, isLoading, errorMessage) }
                },
                enabled = !isLoading.value,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00D4AA), contentColor = Color.Black)
            ) {
                // While loading, the progress piece replaces the label.
                if (isLoading.value) piece(ComposableLambdas.loginProgress)()
                else Text(if (isLoginMode.value) "Đăng nhập" else "Đăng ký", fontSize = 16.sp)
            }
            Spacer(Modifier.height(12.dp))
            // Switching mode clears the error so that a message from one mode never shows in the
            // other; the typed username and password are kept.
            TextButton(onClick = {
                isLoginMode.value = !isLoginMode.value
                errorMessage.value = ""
            }) {
                piece(if (isLoginMode.value) ComposableLambdas.registerLink else ComposableLambdas.loginLink)()
            }
        }
    }
}

/**
 * This is composable because OutlinedTextFieldDefaults.colors is; it is shared by both login
 * fields and the manual proxy field.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    cursorColor = Color(0xFF00D4AA),
    focusedBorderColor = Color(0xFF00D4AA),
    unfocusedBorderColor = Color(0xFF30363D),
    focusedLabelColor = Color(0xFF00D4AA),
    unfocusedLabelColor = Color(0xFF8B949E),
    focusedLeadingIconColor = Color(0xFF00D4AA),
    unfocusedLeadingIconColor = Color(0xFF8B949E)
)

/** The manual input starts from the last saved manual proxy ("host:port" or "host:port:user:pass"). */
private fun savedManualProxy(context: Context): String {
    // This is the same preferences file that the logout dialog clears, so after a logout the
    // manual input starts empty.
    val p = context.getSharedPreferences("rensalia_manual", Context.MODE_PRIVATE)
    val host = p.getString("proxy_host", "") ?: ""
    // An empty host returns "" whatever else is stored.
    if (host.isEmpty()) return ""
    val user = p.getString("proxy_username", "") ?: ""
    // A missing port reads as 0, so host h stored alone gives h:0.
    val base = host + ":" + p.getInt("proxy_port", 0)
    // Credentials are appended only when the username is non-empty: h, 8080, u and p give
    // h:8080:u:p, and a missing password gives h:8080:u: with a trailing colon.
    return if (user.isEmpty()) base else base + ":" + user + ":" + (p.getString("proxy_password", "") ?: "")
}

/**
 * All connection, list, licence and manual-tab state lives here and is passed down, so it survives
 * tab switches that remove ProxiesTab, ManualTab or LicenseSection from the composition. None of
 * these remember calls is keyed on token, so a new token keeps the old values.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LoggedInScreen(activity: MainActivity, token: String, user: UserAccount, onLogout: () -> Unit) {
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val selectedTab = remember { mutableStateOf(0) }
    // Connection
    val connectionState = remember { mutableStateOf(ConnectionState.DISCONNECTED) }
    // selectedEntry is the list's pick and connectedEntry the entry in use; ProxiesTab compares
    // their ports to tell a switch from a disconnect.
    val selectedEntry = remember { mutableStateOf<ProxyEntry?>(null) }
    val connectedEntry = remember { mutableStateOf<ProxyEntry?>(null) }
    val errorMessage = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val currentIp = remember { mutableStateOf("") }
    val location = remember { mutableStateOf("") }
    // Proxy list
    val proxies = remember { mutableStateOf<List<ProxyEntry>>(emptyList()) }
    val isLoadingList = remember { mutableStateOf(false) }
    val listError = remember { mutableStateOf("") }
    // Licence and dialogs
    val license = remember { mutableStateOf(CoroutineIntrinsics.load(activity)) }
    val showLicense = remember { mutableStateOf(false) }
    val showGuide = remember { mutableStateOf(false) }
    val showLogout = remember { mutableStateOf(false) }
    // Manual tab
    val proxyInput = remember { mutableStateOf(savedManualProxy(activity)) }
    val manualConfig = remember { mutableStateOf<ProxyConfig?>(null) }
    val pendingConfig = remember { mutableStateOf<ProxyConfig?>(null) }
    // null means no exit address is known; ManualTab then falls back to currentIp and location.
    val exitIp = remember { mutableStateOf<String?>(null) }
    val exitCountry = remember { mutableStateOf<String?>(null) }
    val manualError = remember { mutableStateOf("") }

    // viewModel returns the instance kept by the current ViewModelStoreOwner, so BuyProxyScreen
    // receives the same object whose onCompleted is set below.
    val vm = viewModel<ProxyViewModel>()

    // Keyed on token: every launch below runs in the effect's scope and is cancelled when the
    // token changes or this screen leaves the composition, and all of them start again for a new
    // token. The two casts to suspend CoroutineScope.() -> Unit are unchecked.
    LaunchedEffect(token) {
        launch(block = ConnectionStatusUpdater(activity, connectionState, manualConfig, proxyInput, selectedTab, connectedEntry, selectedEntry, currentIp, location, null) as suspend CoroutineScope.() -> Unit)
        launch(block = FlowCollectorTask(token, isLoadingList, proxies, listError, null, 2) as suspend CoroutineScope.() -> Unit)
        // The held licence is asked about again and dropped when expired, empty or refused.
        val licenseClient = ApiClient(activity)
        launch {
            // checkAndRun gets the licence as it stands when this launch starts, normally the
            // value loaded at first composition; loadLicense runs concurrently and nothing orders
            // the two.
            LicenseCheckCoroutine.checkAndRun(license.value, licenseClient) {
                license.value = null
                activity.getSharedPreferences(LICENSE_PREFS, Context.MODE_PRIVATE).edit().clear().apply()
            }
        }
        launch { LicenseCheckCoroutine.loadLicense(activity, license, licenseClient) }
        // A completed purchase goes back to the proxies tab and reloads the list.
        val onCompleted = ProxyConnectAction(scope, selectedTab, token, listError, proxies)
        vm.onCompleted = { onCompleted.invoke() }
    }
    // The drawer's licence card opens the manual tab, where the licence is asked for or used.
    LaunchedEffect(showLicense.value) {
        // Resetting the flag lets the next tap on the drawer's licence card change it to true
        // again and rerun this effect; without the reset the key would not change.
        if (showLicense.value) {
            selectedTab.value = 2
            showLicense.value = false
        }
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(
                drawerContainerColor = Color(0xFF161B22),
            ) {
                // DrawerSheetContent is called as a plain function with the sheet's ColumnScope,
                // the current composer and 0. It receives showGuide and showLogout, which show the
                // dialogs at the end of this function when they are true.
                DrawerSheetContent(
                    scope, drawerState, token, activity, user, showLicense, license,
                    isLoadingList, proxies, listError, showGuide, showLogout
                ).invoke(this, currentComposer, 0)
            }
        }
    ) {
        Scaffold(
            containerColor = Color(0xFF0D1117),
            topBar = {
                TopAppBar(
                    title = piece(ComposableLambdas.appTitle),
                    navigationIcon = {
                        IconButton(onClick = { scope.launch { drawerState.open() } }, content = piece(ComposableLambdas.menuIcon))
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF161B22))
                )
            }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                TabRow(
                    selectedTabIndex = selectedTab.value,
                    containerColor = Color(0xFF161B22),
                    contentColor = Color(0xFF00D4AA),
                    indicator = { TabIndicatorDrawer(selectedTab).Content(it) }
                ) {
                    // The list order fixes the tab indices: 0 proxies, 1 buy, 2 manual, matching
                    // the when below and the selectedTab.value = 2 above.
                    listOf(ComposableLambdas.myProxiesTabLabel, ComposableLambdas.buyProxyTabLabel, ComposableLambdas.manualTabLabel)
                        .forEachIndexed { index, label ->
                            Tab(
                                selected = selectedTab.value == index,
                                onClick = { selectedTab.value = index },
                                text = piece(label),
                                selectedContentColor = Color(0xFF00D4AA),
                                unselectedContentColor = Color(0xFF8B949E)
                            )
                        }
                }
                // Any index other than 0 or 1 falls to the else branch.
                when (selectedTab.value) {
                    0 -> ProxiesTab(
                        activity, scope, token, connectionState, selectedEntry, connectedEntry, errorMessage,
                        username, password, currentIp, location, proxies, isLoadingList, listError
                    )
                    1 -> BuyProxyScreen(vm)
                    else -> if (license.value == null) {
                        // Setting the licence swaps LicenseSection for ManualTab on the next
                        // recomposition; this callback itself writes nothing to preferences.
                        LicenseSection(onLicenseActivated = { license.value = it })
                    } else {
                        ManualTab(
                            activity, scope, connectionState, errorMessage, currentIp, location, proxyInput,
                            manualConfig, pendingConfig, exitIp, exitCountry, manualError
                        )
                    }
                }
            }
        }
    }

    // The three clears wipe the connected, manual proxy and licence preference files before
    // onLogout sends MainScreen back to the login screen; leaving the composition then cancels the
    // token effect above.
    if (showLogout.value) {
        AlertDialog(
            onDismissRequest = { showLogout.value = false },
            title = piece(ComposableLambdas.logoutDialogTitle),
            text = piece(ComposableLambdas.logoutDialogText),
            confirmButton = {
                TextButton(onClick = {
                    showLogout.value = false
                    // A live connection is stopped first; stopVpnService also clears the saved
                    // connection state.
                    if (connectionState.value != ConnectionState.DISCONNECTED) activity.stopVpnService()
                    activity.getSharedPreferences("rensalia_connected", Context.MODE_PRIVATE).edit().clear().apply()
                    activity.getSharedPreferences("rensalia_manual", Context.MODE_PRIVATE).edit().clear().apply()
                    activity.getSharedPreferences(LICENSE_PREFS, Context.MODE_PRIVATE).edit().clear().apply()
                    onLogout()
                }) { piece(ComposableLambdas.logoutConfirmLabel)() }
            },
            dismissButton = {
                TextButton(onClick = { showLogout.value = false }) { piece(ComposableLambdas.logoutCancelLabel)() }
            },
            containerColor = Color(0xFF161B22)
        )
    }
    // In this file only DrawerSheetContent receives showGuide besides this dialog, and both the
    // dismiss request and the confirm button clear it.
    if (showGuide.value) {
        AlertDialog(
            onDismissRequest = { showGuide.value = false },
            icon = piece(ComposableLambdas.guideDialogIcon),
            title = piece(ComposableLambdas.guideDialogTitle),
            text = piece(ComposableLambdas.guideDialogText),
            confirmButton = {
                TextButton(onClick = { showGuide.value = false }) { piece(ComposableLambdas.guideConfirmLabel)() }
            },
            containerColor = Color(0xFF161B22)
        )
    }
}

/** The status card's title and the colour of its dot and title, per connection state. */
private fun statusTitle(state: ConnectionState) = when (state) {
    // The when has no else, so it compiles only while these four cases cover every
    // ConnectionState; a new state needs a title here and a colour in statusColor.
    ConnectionState.DISCONNECTED -> "Chưa kết nối"
    ConnectionState.CONNECTING -> "Đang kết nối..."
    ConnectionState.CONNECTED -> "Đã kết nối"
    ConnectionState.ERROR -> "Kết nối thất bại"
}

/**
 * animateColorAsState moves from the old colour to the new one when the state changes; callers
 * pass the State itself to ConnectionStatusCardContent, not a fixed colour.
 */
@Composable
private fun statusColor(state: ConnectionState): State<Color> = animateColorAsState(
    when (state) {
        ConnectionState.DISCONNECTED -> Color(0xFF8B949E)
        ConnectionState.CONNECTING -> Color(0xFFFFA500)
        ConnectionState.CONNECTED -> Color(0xFF00D4AA)
        ConnectionState.ERROR -> Color(0xFFFF5555)
    },
    label = "status"
)

@Composable
private fun StatusCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF161B22))
    ) { content() }
}

/** Tab 0: the status card, the connect button, the connected proxy's credentials and the list. */
@Composable
private fun ProxiesTab(
    activity: MainActivity,
    scope: CoroutineScope,
    token: String,
    connectionState: MutableState<ConnectionState>,
    selectedEntry: MutableState<ProxyEntry?>,
    connectedEntry: MutableState<ProxyEntry?>,
    errorMessage: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    currentIp: MutableState<String>,
    location: MutableState<String>,
    proxies: MutableState<List<ProxyEntry>>,
    isLoadingList: MutableState<Boolean>,
    listError: MutableState<String>
) {
    // Read once, so the colour, the labels and the button's enabled flag all use the same state in
    // this pass.
    val state = connectionState.value
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        val color = statusColor(state)
        StatusCard {
            ConnectionStatusCardContent(
                state, connectedEntry.value, currentIp.value, location.value, errorMessage.value,
                selectedEntry.value, statusTitle(state), color
            )
        }
        Spacer(Modifier.height(12.dp))
        // Remembered per token, so the handler and its captured states persist across
        // recompositions and are rebuilt only for a new token. The two lambdas stop the service
        // and ask for VPN permission with a ProxyConfig.
        val handler = remember(token) {
            ConnectionStateHandler(
                { activity.stopVpnService() },
                activity, connectionState, connectedEntry, selectedEntry, scope, errorMessage, token,
                { activity.requestVpnPermission(it as ProxyConfig) },
                username, password
            )
        }
        // The label follows the handler's cases: switch when another proxy is selected while
        // connected, disconnect when connected, cancel while connecting, otherwise connect.
        val selected = selectedEntry.value
        // Entries are compared only by port. Connected to port 1080 with port 1081 selected gives
        // switching true and stopping false, so the button shows the switch label in the connect
        // colour; a selected entry with the same port, or no selection, is not a switch.
        val switching = state == ConnectionState.CONNECTED && selected != null && selected.port != connectedEntry.value?.port
        val stopping = (state == ConnectionState.CONNECTED && !switching) || state == ConnectionState.CONNECTING
        // Disabled only when disconnected or in error with nothing selected; a connected or
        // connecting state allows a tap even with no selection.
        Button(
            onClick = { handler.invoke() },
            enabled = state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING || selected != null,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (stopping) Color(0xFFFF5555) else Color(0xFF00D4AA),
                contentColor = if (stopping) Color.White else Color.Black
            )
        ) {
            piece(
                when {
                    switching -> ComposableLambdas.switchProxyButtonLabel
                    state == ConnectionState.CONNECTED -> ComposableLambdas.disconnectButtonLabel
                    state == ConnectionState.CONNECTING -> ComposableLambdas.cancelConnectButtonLabel
                    else -> ComposableLambdas.connectButtonLabel
                }
            )()
        }
        // Credentials show only when connected and when at least one of username or password is
        // non-empty; the two lambdas write edits straight back to those states.
        AnimatedVisibility(
            visible = state == ConnectionState.CONNECTED && (username.value.isNotEmpty() || password.value.isNotEmpty()),
        ) {
            OptionsFieldsContent(username.value, { username.value = it }, password.value, { password.value = it })
                .invoke(this, currentComposer, 0)
        }
        Spacer(Modifier.height(16.dp))
        piece(ComposableLambdas.proxyListHeader)()
        if (listError.value.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(listError.value, color = Color(0xFFFF5555), fontSize = 13.sp)
        }
        Spacer(Modifier.height(8.dp))
        val list = proxies.value
        // Loading takes precedence over an empty list, so the spinner replaces the empty message
        // while a reload runs.
        if (isLoadingList.value) {
            Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                piece(ComposableLambdas.proxyListProgress)()
            }
        } else if (list.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                piece(ComposableLambdas.emptyProxyListText)()
            }
        } else {
            // weight(1f) lets the list take the remaining height and scroll on its own; this
            // Column is not scrollable, unlike ManualTab's.
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are addressed by index into list; LazyItemContent receives the same list
                // plus the selection, connection and error states.
                items(
                    list.size,
                    itemContent = LazyItemContent(list, selectedEntry, connectionState, connectedEntry, errorMessage)
                        as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
    }
}

/** Tab 2 with a licence: the status card and the manual proxy input with connect and stop. */
@Composable
private fun ManualTab(
    activity: MainActivity,
    scope: CoroutineScope,
    connectionState: MutableState<ConnectionState>,
    errorMessage: MutableState<String>,
    currentIp: MutableState<String>,
    location: MutableState<String>,
    proxyInput: MutableState<String>,
    manualConfig: MutableState<ProxyConfig?>,
    pendingConfig: MutableState<ProxyConfig?>,
    exitIp: MutableState<String?>,
    exitCountry: MutableState<String?>,
    manualError: MutableState<String>
) {
    val state = connectionState.value
    // Remembered without a key, so one SaveConfigAction lives while ManualTab stays composed;
    // leaving tab 2 drops it, and a new one is built on return.
    val saveConfig = remember {
        SaveConfigAction(
            activity, scope, manualConfig, pendingConfig, connectionState, manualError,
            { activity.requestVpnPermission(it as ProxyConfig) }, exitIp, exitCountry
        )
    }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        val color = statusColor(state)
        StatusCard {
            // The manual tab has no list entries, so both entry arguments are null, and the exit
            // address is preferred over currentIp and location when known.
            ConnectionStatusCardContent(
                state, null, exitIp.value ?: currentIp.value, exitCountry.value ?: location.value,
                errorMessage.value, null, statusTitle(state), color
            )
        }
        Spacer(Modifier.height(16.dp))
        // Editable only when disconnected or in error, so the input cannot change while a
        // connection is being made or is live.
        OutlinedTextField(
            value = proxyInput.value,
            onValueChange = { proxyInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = piece(ComposableLambdas.manualProxyLabel),
            placeholder = piece(ComposableLambdas.manualProxyPlaceholder),
            singleLine = true,
            enabled = state == ConnectionState.DISCONNECTED || state == ConnectionState.ERROR,
            isError = manualError.value.isNotEmpty(),
            colors = fieldColors()
        )
        Spacer(Modifier.height(4.dp))
        // An error replaces the format hint rather than appearing below it.
        if (manualError.value.isNotEmpty()) {
            Text(manualError.value, color = Color(0xFFFF5555), fontSize = 13.sp, textAlign = TextAlign.Start)
        } else {
            piece(ComposableLambdas.manualFormatHint)()
        }
        Spacer(Modifier.height(16.dp))
        // connected covers CONNECTING too, so the main button offers disconnect as soon as a
        // connection starts.
        val connected = state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING
        Button(
            onClick = {
                // Disconnecting here stops the service and shows the input as idle again.
                ProxyConnectAction(connectionState.value, saveConfig, {
                    // This ProxyConnectAction takes the current state, the save action, a stop
                    // callback, the input and the error state; the other two ProxyConnectAction
                    // builds in this file take other arguments.
                    activity.stopVpnService()
                    connectionState.value = ConnectionState.DISCONNECTED
                }, proxyInput, manualError).invoke()
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (connected) Color(0xFFFF5555) else Color(0xFF00D4AA),
                contentColor = if (connected) Color.White else Color.Black
            )
        ) {
            piece(if (connected) ComposableLambdas.disconnectButtonLabel else ComposableLambdas.connectButtonLabel)()
        }
        // The outlined stop button appears in every state except DISCONNECTED, so in ERROR the
        // main button offers connect while this one offers stop.
        if (state != ConnectionState.DISCONNECTED) {
            Spacer(Modifier.height(8.dp))
            OutlinedButton(
                onClick = {
                    ProxyConnectAction({ activity.stopVpnService() }, activity, connectionState, manualError, proxyInput).invoke()
                },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFFF5555))
            ) {
                piece(ComposableLambdas.stopButtonLabel)()
            }
        }
    }
}
