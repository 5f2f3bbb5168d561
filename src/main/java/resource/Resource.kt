/*
 * A sealed wrapper whose subclasses only choose which base fields to fill: Loading and Success set
 * data, while Error sets error and may keep earlier data.
 */
package resource

/**
 * State of a value that is loaded in the background: Loading while the request runs, then either
 * Success with the value (which may itself be null) or Error with the failure.
 */
sealed class Resource<out T>(val data: T? = null, val error: Throwable? = null) {
    class Loading<out T>(data: T? = null) : Resource<T>(data)

    class Success<out T>(data: T?) : Resource<T>(data)

    class Error<out T>(error: Throwable? = null, data: T? = null) : Resource<T>(data, error)
}
