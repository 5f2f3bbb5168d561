/*
 * Sort direction for activities by date; Ascending puts the oldest first.
 */
package filter

/**
 * Order of the activities by date; sent by name in the DateOrder query parameter.
 */
enum class DateOrder {
    Ascending,
    Descending,
}
