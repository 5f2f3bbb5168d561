/*
 * Names focus-change listener kinds; its single constant covers the claim description text field.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

enum class OnFocusChangeListenerType {
    ClaimOptionsDescriptionTextField
}
