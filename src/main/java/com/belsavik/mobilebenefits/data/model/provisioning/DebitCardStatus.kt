/*
 * Names the debit card states; because generateAdapter is false, Moshi maps each one by its
 * constant name.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class DebitCardStatus {
  Unknown,
  Active,
  Replaced,
  Suspended,
  LostStolen,
  Ready,
  Closed,
  PFraud
}
