package chart

/**
 * One slice of the allocation pie chart: its share in percent.
 */
data class AllocationEntry(val value: Float)
