/*
 * Gives the application class a single method through which its members are set.
 */
package com.belsavik.mobilebenefits;

/**
 * The application's singleton component, as HiltApplication sees it: it fills MobileBenefits.
 * DaggerAppComponent implements it (through HiltServiceBase).
 */
public interface AppComponent {

  void inject(MobileBenefits mobileBenefits);
}
