package com.belsavik.mobilebenefits.webservice.datacontract.fault;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a response type that is parsed strictly and, when that fails, read as a
 * ConsumerLoginResult fault instead.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Faultable {
}
