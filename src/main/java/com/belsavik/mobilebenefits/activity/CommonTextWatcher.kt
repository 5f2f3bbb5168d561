/*
 * beforeTextChanged and onTextChanged get empty default bodies, so an implementer writes only
 * afterTextChanged, which stays abstract.
 */
package com.belsavik.mobilebenefits.activity

import android.text.TextWatcher

/**
 * A TextWatcher for watchers that only react after the text has changed.
 */
interface CommonTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
