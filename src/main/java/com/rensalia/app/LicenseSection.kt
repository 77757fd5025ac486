/*
 * The licence section shown while no licence is held: the header card, activation by key, the
 * account balance, the licence packages with a selection, and the purchase button. The balance
 * and the packages are loaded once by ServerLoadAction; purchase messages clear themselves after
 * three seconds. A licence activated or bought is handed to onLicenseActivated.
 */
package com.rensalia.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.BalanceCardContent
import unnamed.ClearMessageAfterDelay
import unnamed.ComposableLambdas
import unnamed.LicensePackage
import unnamed.LicensePackageCardContent
import unnamed.LicenseSubmitAction
import unnamed.OneArgFunction
import unnamed.ServerLoadAction
import unnamed.purchaseLicense

/**
 * accent marks the focused key field, the selected package card and both buttons; border outlines
 * unfocused fields and unselected cards; error colours the key, load and purchase messages.
 */
private val accent = Color(0xFF00D4AA)
private val surface = Color(0xFF161B22)
private val border = Color(0xFF30363D)
private val error = Color(0xFFFF5555)

/**
 * Every piece of state is held in remember, so it survives recomposition but starts over whenever
 * the section leaves the composition. In LoggedInScreen that happens on a switch away from tab 2,
 * or once onLicenseActivated sets the licence, which replaces this section with ManualTab.
 */
@Composable
fun LicenseSection(onLicenseActivated: (LicenseInfo) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One ApiClient per composition, shared by the package load and purchaseLicense; key
    // activation is passed the context rather than this client.
    val api = remember { ApiClient(context) }

    // Activation by key
    val key = remember { mutableStateOf("") }
    // An empty string means no error: both the field's isError flag and the message line below it
    // test isNotEmpty.
    val keyError = remember { mutableStateOf("") }
    // Disables the activate button and swaps its label for a spinner; within this file it is only
    // handed to LicenseSubmitAction, so only that action can turn it on or off.
    val keyLoading = remember { mutableStateOf(false) }

    // Balance and packages (ServerLoadAction)
    val isLoading = remember { mutableStateOf(false) }
    val isReady = remember { mutableStateOf(false) }
    // Starts at 0L rather than null, although the type allows null, and reaches BalanceCardContent
    // widened to MutableState<Number>.
    val balance = remember { mutableStateOf<Long?>(0L) }
    // null means not loaded: the package area then shows a spinner only while isLoading is true
    // and stays blank otherwise; an empty list shows neither cards nor spinner.
    val packages = remember { mutableStateOf<List<LicensePackage>?>(null) }
    // The purchase button is enabled only while this is non-null; a tap on a card is the only
    // write in this file, and ServerLoadAction also receives it.
    val selected = remember { mutableStateOf<LicensePackage?>(null) }
    val loadError = remember { mutableStateOf<String?>(null) }

    // Purchase
    val isPurchasing = remember { mutableStateOf(false) }
    val purchaseError = remember { mutableStateOf("") }
    val purchaseSuccess = remember { mutableStateOf("") }

    // Keyed on Unit, so the load starts once when the section enters the composition and is
    // cancelled if the section leaves before it finishes; coming back starts it again with fresh
    // states.
    LaunchedEffect(Unit) {
        ServerLoadAction(null, api, isLoading, isReady, balance, packages, selected, loadError)
    }
    // Keyed on the message text: a new message cancels the running delay and starts another, while
    // storing the same text again restarts nothing. The change back to empty also relaunches the
    // effect.
    LaunchedEffect(purchaseError.value) { ClearMessageAfterDelay(purchaseError) }
    LaunchedEffect(purchaseSuccess.value) { ClearMessageAfterDelay(purchaseSuccess) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The header card: LicenseKeyHeader through its shared lambda
        @Suppress("UNCHECKED_CAST")
        val header = ComposableLambdas.licenseHeader as @Composable () -> Unit
        // The header cast is unchecked, and the header is drawn as the card's whole content with
        // no padding added here.
        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = surface)) { header() }

        // Key activation
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = surface)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text("Đã có License Key?", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(12.dp))
                OutlinedTextField(
                    value = key.value,
                    onValueChange = { key.value = it },
                    label = { Text("License Key") },
                    singleLine = true,
                    isError = keyError.value.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = accent,
                        unfocusedBorderColor = border,
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White
                    )
                )
                // The spacer and message appear only while keyError is non-empty, so the card
                // grows by one line on an error and shrinks back once the error is cleared.
                if (keyError.value.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(keyError.value, color = error, fontSize = 13.sp)
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Each tap builds a fresh LicenseSubmitAction from the current states and runs it
                // at once. The OneArgFunction casts its argument to LicenseInfo before passing it
                // on, so any other type throws ClassCastException at that point.
                Button(
                    onClick = {
                        LicenseSubmitAction(
                            scope,
                            OneArgFunction { onLicenseActivated(it as LicenseInfo) },
                            context,
                            key,
                            keyError,
                            keyLoading
                        ).invoke()
                    },
                    enabled = !keyLoading.value,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color(0xFF0D1117))
                ) {
                    // While keyLoading is true the spinner replaces the label, and the same flag
                    // keeps the button disabled.
                    if (keyLoading.value) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color(0xFF0D1117), strokeWidth = 2.dp)
                    } else {
                        Text("Kích hoạt", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Balance
        @Suppress("UNCHECKED_CAST")
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = surface)
        ) {
            // BalanceCardContent gets the ready flag and the widened balance state, and is drawn
            // by calling invoke() on it inside the card.
            with(BalanceCardContent(isReady, balance as MutableState<Number>)) { invoke() }
        }

        // Packages
        Text("Mua License", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Read once, so the null check and the loop below see the same list in this pass.
        val list = packages.value
        if (list == null) {
            if (isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp).align(Alignment.CenterHorizontally),
                    color = accent,
                    strokeWidth = 2.dp
                )
            }
        } else {
            // isSelected uses ==, so any package equal to the selected one is highlighted too;
            // each card's colour and border follow this flag.
            list.forEach { pkg ->
                val isSelected = selected.value == pkg
                // A tap only ever selects. Tapping the selected card leaves it selected, and no
                // code here clears the selection.
                Card(
                    onClick = { selected.value = pkg },
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSelected) accent.copy(alpha = 0.1f) else surface
                    ),
                    border = BorderStroke(1.dp, if (isSelected) accent else border)
                ) {
                    with(LicensePackageCardContent(pkg, isSelected)) { invoke() }
                }
            }
        }
        loadError.value?.let { Text(it, color = error, fontSize = 13.sp) }

        if (purchaseError.value.isNotEmpty()) {
            Text(purchaseError.value, color = error, fontSize = 13.sp)
        }
        if (purchaseSuccess.value.isNotEmpty()) {
            Text(purchaseSuccess.value, color = accent, fontSize = 13.sp)
        }

        // The click returns early without a selection. enabled also requires a selection and no
        // purchase in progress, and in this file isPurchasing is changed only through
        // purchaseLicense.
        Button(
            onClick = {
                val pkg = selected.value ?: return@Button
                scope.launch {
                    // The purchase runs in the composition's scope, so leaving the section cancels
                    // it; onLicenseActivated is passed straight through.
                    purchaseLicense(context, api, pkg, onLicenseActivated, isPurchasing, purchaseError, purchaseSuccess)
                }
            },
            enabled = selected.value != null && !isPurchasing.value,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color(0xFF0D1117))
        ) {
            // The spinner sits in front of the label rather than replacing it, so the price stays
            // visible while buying.
            if (isPurchasing.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color(0xFF0D1117), strokeWidth = 2.dp)
                Spacer(modifier = Modifier.width(8.dp))
            }
            // The price is grouped by "%,d" in the default locale, then commas become dots. With
            // comma grouping, 150000 gives 150,000 and then 150.000đ. In a locale that groups with
            // another character the replace changes nothing, and price must be an integer type or
            // %d throws.
            Text(
                selected.value?.let { "Mua License - ${"%,d".format(it.price).replace(",", ".")}đ" } ?: "Mua License",
                fontWeight = FontWeight.Bold
            )
        }
    }
}
