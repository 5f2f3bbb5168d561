package com.belsavik.mobilebenefits.activity;

/**
 * Known only by its injector (DashboardActivityInjector, listed in HiltActivityBase); it has no members
 * of its own.
 */
public class DashboardActivity extends BaseActivity {
}
