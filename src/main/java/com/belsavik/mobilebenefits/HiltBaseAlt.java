package com.belsavik.mobilebenefits;

/**
 * Empty abstract type. It only combines the two listed interfaces.
 */
public abstract class HiltBaseAlt implements fb.f_2, mb.a_2 {
}
