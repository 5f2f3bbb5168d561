/*
 * A plain data holder: result may be null, and Mode is one of three fixed cases.
 */
package model

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult

/**
 * The result of a failed challenge submit and how the screen should treat the login.
 */
data class LoginOutcome(val result: ConsumerLoginResult?, val mode: Mode) {
    enum class Mode {
        LOGIN,
        NEED_LOGOUT,
        DEFAULT
    }
}
