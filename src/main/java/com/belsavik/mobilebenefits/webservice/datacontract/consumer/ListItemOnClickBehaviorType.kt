/*
 * Names the kinds of tap behavior a list item can have, from navigation and links to inputs,
 * downloads and posting to a URI.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

enum class ListItemOnClickBehaviorType {
    Unspecified,
    NextPage,
    MailTo,
    Tel,
    ChangePasscode,
    ContainsMediaType,
    NewReceipt,
    DownloadFile,
    ShowMessage,
    InputDatePicker,
    InputChooser,
    AddLinkedResource,
    ShowLocalImageFile,
    PostToUri,
    PostToUriWithConfirm,
    ExternalLink,
    UrlControl,
    CustomText,
}
