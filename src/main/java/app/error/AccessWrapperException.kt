/*
 * Wraps an IllegalAccessException in a general Exception, keeping it as the cause.
 */
package app.error

class AccessWrapperException(
    cause: IllegalAccessException,
) : Exception(cause)
