/*
 * Process-wide holder of the first login result; the full-name and last-login-message getters
 * return null until one is set. setConsumerLoginResult ignores every later result until reset
 * drops the singleton, after which getInstance builds a new, empty store.
 */
package app.common.ui;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

public class TokenStore {
    private ConsumerLoginResult loginResult;
    private static TokenStore instance;

    private TokenStore() { }

    public static TokenStore getInstance() {
        if (instance == null) {
            instance = new TokenStore();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public String getConsumerFullName() {
        return loginResult == null ? null : loginResult.consumerFullName;
    }

    public String getLastLoginDisplayMessage() {
        return loginResult == null ? null : loginResult.lastLoginDisplayMessage;
    }

    public void setConsumerLoginResult(ConsumerLoginResult loginResult) {
        if(this.loginResult == null)    {
            this.loginResult = loginResult;
        }
    }
}
