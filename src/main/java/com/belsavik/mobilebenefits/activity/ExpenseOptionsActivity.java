package com.belsavik.mobilebenefits.activity;

/**
 * The new expense (claim) form: a generic screen whose receipt items the screen activity keeps in
 * step with the attached receipts.
 */
public class ExpenseOptionsActivity extends ScreenActivity {
}
