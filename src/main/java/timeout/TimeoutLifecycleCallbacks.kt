/*
 * Watches activity creation to arm the session timeout. For each NonLoginActivity or
 * TimeoutActivity, it reloads the timeout durations from AppConfig. If that activity is an
 * AppCompatActivity, it also collects TimeoutEvents in the activity's lifecycle scope. Each
 * timeout event leads to invokeLogout, which runs logoutAndCleanUp and opens LoginActivity.
 */
package timeout

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.appauth.AppAuthConfigurationManager
import auth.state.AuthStateManager
import com.belsavik.mobilebenefits.activity.LoginActivity
import com.belsavik.mobilebenefits.activity.NonLoginActivity
import com.belsavik.mobilebenefits.logD
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import com.belsavik.timeout.ReceiverType
import com.belsavik.timeout.TimeoutActivity
import com.belsavik.timeout.TimeoutEvent
import com.belsavik.timeout.TimeoutEvents
import app.common.ui.AppConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import postlogin.startup.PostLoginStartupBundleProvider

class TimeoutLifecycleCallbacks(
    private val postLoginStartupBundleProvider: PostLoginStartupBundleProvider,
    private val analyticsManager: AnalyticsManager,
    private val appAuthConfigurationManager: AppAuthConfigurationManager,
    private val appAuthStateManager: AuthStateManager
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (activity is NonLoginActivity || activity is TimeoutActivity) {
            // The durations are reapplied on every qualifying creation, so a changed config value
            // takes effect when the next such activity is created.
            configureTimeouts()

            (activity as? AppCompatActivity)
                ?.lifecycleScope
                ?.launch {
                    // collectLatest cancels a handler that is still suspended when a newer event
                    // arrives. Collection stops when the activity's lifecycle scope ends, and each
                    // qualifying activity alive at the same time runs its own collector.
                    TimeoutEvents
                        .flow
                        .collectLatest { timeoutEvent -> invokeLogout(activity, timeoutEvent) }
                }
        }
    }

    private suspend fun invokeLogout(context: Context, timeoutEvent: TimeoutEvent) {
        val message = if (timeoutEvent is TimeoutEvent.Internal) "Internal ALARM!" else "External ALARM!"
        logD("Timeout", message)
        logD("Timeout", "Log out!")

        // With no post-login startup bundle, neither cleanup nor navigation happens.
        postLoginStartupBundleProvider.getBundle()?.let { bundle ->
            logoutAndCleanUp(
                context = context,
                analyticsManager = analyticsManager,
                postLoginStartupBundle = bundle,
                appAuthConfigurationManager = appAuthConfigurationManager,
                appAuthStateManager = appAuthStateManager
            )

            val intent = Intent(context, LoginActivity::class.java)
                .apply {
                    // CLEAR_TOP removes activities above an existing LoginActivity in the task,
                    // and the extra marks this launch as caused by a timeout.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("TIMEOUT_EVENT_KEY", true)
                }
            context.startActivity(intent)
        }
    }

    /**
     * Copies the internal and external durations from AppConfig into ReceiverType.
     */
    private fun configureTimeouts() {
        val config = AppConfig.getInstance()
        val internalTimeout = config.getInt(AppConfig.internalTimeoutDurationKey)
        ReceiverType.setInternalTimeout(internalTimeout)
        val externalTimeout = config.getInt(AppConfig.externalTimeoutDurationKey)
        ReceiverType.setExternalTimeout(externalTimeout)
    }

    /**
     * The remaining lifecycle callbacks need no action.
     */
    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
