/*
 * Supplies the in-app configuration interface by forwarding each call to the process-wide
 * InAppCoreManager and ApplicationContextProvider singletons, so the class keeps no state of its
 * own and every instance sees the same values. The getters read the manager's current
 * configuration, and the two clear methods change that shared manager for all callers.
 */
package com.pelvinex.mobileEnablement.displayCard.config2;

import android.content.Context;

import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfigInterface;
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider;
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager;
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration;
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration;

public final class InAppConfigImpl implements VisaInAppConfigInterface {

    @Override
    public Context getApplicationContext() {
        return ApplicationContextProvider.INSTANCE.getContext();
    }

    @Override
    public EnvironmentConfiguration getEnvironmentConfiguration() {
        InAppCoreManager inAppCoreManager = InAppCoreManager.INSTANCE;
        return inAppCoreManager.getEnvironmentConfig();
    }

    @Override
    public HttpConfiguration getHttpConfiguration() {
        InAppCoreManager inAppCoreManager = InAppCoreManager.INSTANCE;
        return inAppCoreManager.getHttpConfig();
    }

    @Override
    public String getCorrelationId() {
        InAppCoreManager inAppCoreManager = InAppCoreManager.INSTANCE;
        return inAppCoreManager.getCorrelation();
    }

    @Override
    public String getEnvironment() {
        InAppCoreManager inAppCoreManager = InAppCoreManager.INSTANCE;
        // Chains through getEnvironmentInfo(), so a null result there throws a
        // NullPointerException instead of returning null.
        return inAppCoreManager.getEnvironmentInfo().getEnvironment();
    }

    @Override
    public void clearAppConfig() {
        InAppCoreManager inAppCoreManager = InAppCoreManager.INSTANCE;
        // Resets both configuration and state, a wider clear than clearSessionData below, which
        // only touches session state.
        inAppCoreManager.resetConfig();
        inAppCoreManager.resetState();
    }

    @Override
    public void clearSessionData() {
        InAppCoreManager inAppCoreManager = InAppCoreManager.INSTANCE;
        inAppCoreManager.clearSessionState();
    }
}
