package com.belsavik.mobilebenefits.activity;

/**
 * Known only by its injector (AccountsActivityInjector, listed in HiltActivityBase); it has no members
 * of its own.
 */
public class AccountsActivity extends BaseActivity {
}
