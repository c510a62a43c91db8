// Stand-in for androidx.compose.material3.adaptive (Material 3 adaptive), which Maven Central does
// not serve: the current window's size in dp, read from the configuration.
package androidx.compose.material3.adaptive

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

@RequiresOptIn(message = "This material adaptive API is experimental.")
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalMaterial3AdaptiveApi

@ExperimentalMaterial3AdaptiveApi
@Composable
fun currentWindowDpSize(): DpSize {
    val configuration = LocalConfiguration.current
    return DpSize(configuration.screenWidthDp.dp, configuration.screenHeightDp.dp)
}
