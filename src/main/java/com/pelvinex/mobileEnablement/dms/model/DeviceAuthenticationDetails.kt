/*
 * Holds a device authentication response whose JSON field names are mapped through Gson's
 * SerializedName. It carries the access token, its type and lifetime, subject arrays, a subject id
 * and auth data. Because two properties are arrays, equals, hashCode and toString are written by
 * hand to compare, hash and print array contents rather than array references. appInstanceId scans
 * the subjects for one whose entity matches a fixed string.
 */
package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName as FieldName
import java.io.Serializable
import java.util.Arrays

data class DeviceAuthenticationDetails(
    @field:FieldName("access_token")
    val accessToken: String,

    @field:FieldName("token_type")
    val tokenType: String,

    @field:FieldName("expires_in")
    var expiresIn: Long = 0,

    val subjects: Array<DeviceSubject>? = null,

    @field:FieldName("subject_auth_status")
    val subjectAuthStatus: Array<String>,

    @field:FieldName("subject_id")
    val subjectId: String,

    @field:FieldName("auth_data")
    val authData: DmsAuthData
) : Serializable {

    // Subject id of the first subject with a matching entity, or "" when there is none.
    val appInstanceId: String
        get() {
            // A null subjects array gives the empty string without scanning.
            if (this.subjects == null) {
                return ""
            }
            val subjects = this.subjects
            val count = subjects.size
            for (index in 0 until count) {
                val subject = subjects[index]
                // The scan stops at the first subject whose entity equals the fixed string; if
                // that subject's id is null the result is the empty string, and later subjects are
                // not checked.
                if (subject.subjectEntity == "".intern())
                    return if (subject.subjectId != null) subject.subjectId!! else ""
            }
            return ""
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DeviceAuthenticationDetails) return false
        if (accessToken != other.accessToken) return false
        if (tokenType != other.tokenType) return false
        if (expiresIn != other.expiresIn) return false
        // Arrays.equals compares element by element and treats two null arrays as equal, while a
        // generated data-class equals would compare array references.
        if (!Arrays.equals(subjects, other.subjects)) return false
        if (!Arrays.equals(subjectAuthStatus, other.subjectAuthStatus)) return false
        if (subjectId != other.subjectId) return false
        if (authData != other.authData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        result = 31 * result + tokenType.hashCode()
        result = 31 * result + expiresIn.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals, and a null
        // subjects array adds 0.
        result = 31 * result + (subjects?.contentHashCode() ?: 0)
        result = 31 * result + subjectAuthStatus.contentHashCode()
        result = 31 * result + subjectId.hashCode()
        result = 31 * result + authData.hashCode()
        return result
    }

    override fun toString(): String {
        val head =
            "".intern() + this.accessToken + "".intern() + this.tokenType + "".intern()
        val subjectsLabel = "".intern()
        // Arrays.toString prints the array elements instead of the array's identity hash.
        val withSubjects = head + this.expiresIn + subjectsLabel + Arrays.toString(
            this.subjects
        ) + "".intern() + Arrays.toString(this.subjectAuthStatus)
        val subjectIdLabel = "".intern()
        val withSubjectId = withSubjects + subjectIdLabel + this.subjectId + "".intern()
        val authData = this.authData
        val result = withSubjectId + authData
        val suffix = ""
        return result + suffix
    }
}
