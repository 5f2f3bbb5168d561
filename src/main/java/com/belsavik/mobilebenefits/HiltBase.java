package com.belsavik.mobilebenefits;

/**
 * Empty abstract type. It only combines the listed interfaces.
 */
public abstract class HiltBase implements fb.e_2, jb.d_2.b_2, mb.a_2 {
}
