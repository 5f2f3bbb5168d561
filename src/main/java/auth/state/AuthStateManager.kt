package auth.state

import android.content.Context
import android.content.SharedPreferences
import app.agreement.util.JsonValidator
import app.browser.getEncryptedSharedPreferences
import com.belsavik.mobilebenefits.AppLogger
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenResponse
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

/**
 * Provides thread-safe storage, retrieval and convenience methods for [AuthState].
 *
 * All methods are blocking.
 */
class AuthStateManager(context: Context) {
    // Encrypted preferences holding the serialized auth state
    private val prefs = context.getEncryptedSharedPreferences(
        "Encrypted_AppAuthAuthStatePreferences")

    // Lock for thread-safe store/retrieve of auth state
    private val lock = ReentrantLock()

    // Cache the current auth state in-memory to avoid reading from prefs on every access
    private val cachedState = AtomicReference<AuthState>()

    /**
     * Returns the current [AuthState], or an empty state if no
     * authorization state has been previously stored.
     */
    val state: AuthState
        get() {
            // A cached value wins over storage, so after the first load the preferences are read
            // again only if the cache is reset to null.
            var currentState = cachedState.get()
            if (currentState != null) {
                return currentState
            }
            // Load current auth state from preferences
            currentState = loadState()
            // Only the first thread to finish loading installs its copy; a thread that loses the
            // race returns the winner's instance so all callers share one object.
            if (cachedState.compareAndSet(null, currentState)) {
                return currentState
            }
            // The cache may have been set to null by clearState between the failed compareAndSet
            // and this read, so this can return null.
            return cachedState.get() // return if auth state was updated on another thread
        }

    val current: AuthState
        get() = state

    private fun loadState(): AuthState {
        lock.lock()
        try {
            // With no encrypted preferences available, this behaves as if nothing was stored and
            // yields an empty state.
            val stateJson = prefs?.getString(KEY_STATE, null)
            return if (stateJson == null) {
                AuthState()
            } else {
                try {
                    // Any failure while parsing, not only a JSON error, falls through to an empty
                    // state, so corrupt data is silently replaced on the next save.
                    AuthState.jsonDeserialize(stateJson)
                } catch (ex: Throwable) {
                    // If we encounter an error deserializing the auth state, discard state
                    AppLogger.warning("AppAuthAuthStateManager",
                        "Failed to deserialize stored auth state - discarding")
                    AuthState()
                }
            }
        } finally {
            lock.unlock()
        }
    }

    private fun saveState(state: AuthState?) {
        lock.lock()
        // The editor is taken after locking, so a missing preferences instance still releases the
        // lock through the finally block.
        val editor: SharedPreferences.Editor? = prefs?.edit()
        try {
            if (editor == null) {
                throw IllegalStateException("Failed to write state to shared prefs")
            }
            if (state == null) {
                editor.remove(KEY_STATE)
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString())
            }

            // commit is synchronous and reports failure, unlike apply; a failed write throws
            // before the cache is touched in updateState.
            if (!editor.commit()) {
                throw IllegalStateException("Failed to write state to shared prefs")
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Replaces the current authorization state with the provided value and
     * persists the change to the backing store.
     */
    fun updateState(state: AuthState?) {
        // Persist first: if saving throws, the in-memory cache keeps the previous state rather
        // than one that was never stored.
        saveState(state)
        // Passing null clears both storage and cache, so the next read of state reloads and finds
        // an empty state.
        cachedState.set(state)
    }

    /**
     * Attempts to transfer any existing AppAuth authorization state from the unencrypted storage
     * to secure storage and then delete the unencrypted storage.
     */
    fun migrateLegacyState(context: Context) {
        // The legacy file is private plain storage; reading it never creates the encrypted copy on
        // its own.
        val stateJson = context.getSharedPreferences(
            PREFS_LEGACY_NAME, Context.MODE_PRIVATE).getString(KEY_STATE, null)
        if (stateJson == null) {
            deleteExistingLegacyPrefs(context)
            return
        }
        // Only a state that passes validation is migrated; the unencrypted storage is deleted either way
        val result = JsonValidator.validate(stateJson)
        if (!result.isError) {
            // The validated value is written, not the raw string; a failed commit is only logged
            // and the legacy data is still deleted below.
            val commitResult = prefs?.edit()?.putString(KEY_STATE, result.value)?.commit()
            AppLogger.debug("AppAuthAuthStateManager", "Migrated = $commitResult")
        }
        deleteExistingLegacyPrefs(context)
    }

    private fun deleteExistingLegacyPrefs(context: Context) {
        context.deleteSharedPreferences(PREFS_LEGACY_NAME)
    }

    /**
     * Updates the current authorization state to reflect a completed authorization request.
     */
    fun updateAfterAuthorization(
        response: AuthorizationResponse?,
        ex: AuthorizationException?
    ) {
        val current = this.state
        // update mutates the shared cached instance in place before it is persisted, so other
        // readers may see the change before the save completes.
        current.update(response, ex)
        updateState(current)
    }

    /**
     * Updates the current authorization state with a client registration response,
     * unless an error was reported.
     */
    fun updateAfterRegistration(
        response: RegistrationResponse?,
        ex: AuthorizationException?
    ) {
        // On error the stored state is left untouched, unlike the other update methods, which
        // record the exception in the state.
        if (ex != null) {
            return
        }
        val current = this.state
        current.update(response)
        updateState(current)
    }

    /**
     * Updates the current authorization state to reflect a token response.
     */
    fun updateAfterTokenRequest(
        response: TokenResponse?,
        ex: AuthorizationException?
    ) {
        val current = this.state
        current.update(response, ex)
        updateState(current)
    }

    /**
     * Resets the existing authorization state used by AppAuth.
     */
    fun clearState() {
        updateState(null)
    }

    companion object {
        private const val PREFS_LEGACY_NAME = "AppAuthAuthState"
        private const val KEY_STATE = "state"
    }
}
