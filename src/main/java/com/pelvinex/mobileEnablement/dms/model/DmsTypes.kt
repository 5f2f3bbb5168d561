/*
 * Holds the JSON shapes the device management service exchanges: party and service-provider keys
 * with their JWKs, the tenancy a software statement is made for, the subject's auth names and
 * tokens, device subjects and signed auth data. Gson's SerializedName (imported as FieldName) maps
 * every property to its snake_case JSON key. Kotlin property names can therefore change without
 * changing the wire format. All types implement java.io.Serializable.
 */
package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName as FieldName
import java.io.Serializable

/** A party key of the key agreement (KeyEstablishmentParameters): its label, key id and JWK. */
data class AgreementPartyKey(
    @FieldName("label") val initiatorLabel: String,
    @FieldName("kid") val kid: String? = null,
    @FieldName("jwk") val jwk: Jwk
) : Serializable

/** A key of the service provider sent with the device enrolment. */
data class ServiceProviderKeys(
    @FieldName("key_use") val keyUse: String,
    @FieldName("kid") val kid: String,
    @FieldName("jwk") val jwk: Jwk
) : Serializable

/** The tenant, environment and project a software statement is made for. */
data class TenancyContext(
    @FieldName("tenant_id") val tenantId: String,
    @FieldName("environment") val environment: String?,
    @FieldName("project_id") val projectId: String?
) : Serializable

/** The source of a user-behaviour (Ueba) id. */
enum class UebaSource {
    /**
     * Gson reads and writes this constant as the string named in its SerializedName. That string
     * matches the constant's own name, so renaming the constant alone would leave the JSON
     * unchanged.
     */
    @FieldName("THREAT_METRIX") THREAT_METRIX
}

/** A name the enrolled subject authenticates with. */
data class SubjectAuthName(
    @FieldName("name_type") val nameType: String? = null,
    @FieldName("name") val name: String? = null
) : Serializable

/** A token the enrolled subject authenticates with. */
data class SubjectAuthToken(
    @FieldName("token_type") val tokenType: String? = null,
    @FieldName("token") val token: String? = null
) : Serializable

/** A subject of a device authentication. */
data class DeviceSubject(
    @field:FieldName("subject_id") val subjectId: String? = null,
    @field:FieldName("subject_entity") val subjectEntity: String? = null
) : Serializable

/** The signed data a device authentication answer carries. */
data class DmsAuthData(
    @field:FieldName("signature") val signature: String? = null,
    @field:FieldName("data") val data: String? = null
) : Serializable
