/*
 * The names MainActivity's first lines give to AndroidX activity classes: the activity base class,
 * the result launcher and the start-for-result contract.
 */
package unnamed

typealias BaseActivity = androidx.activity.ComponentActivity

typealias ResultLauncher<I> = androidx.activity.result.ActivityResultLauncher<I>

typealias StartActivityContract = androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

typealias AppDispatchers = kotlinx.coroutines.Dispatchers
