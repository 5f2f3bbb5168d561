/*
 * Supplies one string value through a parameterless getValue.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.config;

public interface ConfigSource {

    String getValue();

}
