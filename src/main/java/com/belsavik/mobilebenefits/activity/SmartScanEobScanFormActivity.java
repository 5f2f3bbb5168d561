package com.belsavik.mobilebenefits.activity;

/**
 * The SmartScan EOB capture form of the chosen carrier, shown as a generic screen.
 */
public class SmartScanEobScanFormActivity extends ScreenActivity {
}
