/*
 * Declares an empty final class with no fields or methods.
 */
package com.belsavik.mobilebenefits.fragment;

public final class FragmentHolder { }
