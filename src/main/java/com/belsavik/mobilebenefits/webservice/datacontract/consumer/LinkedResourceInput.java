/*
 * Carries only settings that other code reads. Input.validate never reports it missing,
 * Screen.getScreenAsForm posts no value for it, and ListItem has no view builder type of its own
 * for it.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * A file input: which sources and media types may be attached, how many and how large, and where they are posted.
 */
public class LinkedResourceInput implements Serializable {
    @Json(name = "IsLinkedResourceRequired")
    public Boolean isLinkedResourceRequired;
    @Json(name = "MaxNumberLinkedResources")
    public Integer maxNumberLinkedResources;
    @Json(name = "Uri")
    public String uri;
    @Json(name = "AllowedDataSources")
    public List<String> allowedDataSources;
    @Json(name = "AllowedMimeTypes")
    public List<String> allowedMimeTypes;
    @Json(name = "MaximalFileSize")
    public Integer maximalFileSize;
    @Json(name = "FileSizeErrorMessage")
    public String fileSizeErrorMessage;
    @Json(name = "FileUploadGenericErrorMessage")
    public String fileUploadGenericErrorMessage;
}
