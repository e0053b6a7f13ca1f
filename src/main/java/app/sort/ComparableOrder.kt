/*
 * Orders Comparable values naturally when mode is 0 and in reverse for any other mode, using two
 * shared instances.
 */
package app.sort

class ComparableOrder(val mode: Int) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int = when (mode) {
        // Arguments that are not Comparable fail the cast with ClassCastException.
        0 -> (o1 as Comparable<Any>).compareTo(o2 as Comparable<Any>)
        else -> (o2 as Comparable<Any>).compareTo(o1 as Comparable<Any>)
    }

    override fun reversed(): Comparator<Any> =
        when (mode) {
            0 -> ComparableOrder.reverseOrder
            else -> naturalOrder
        }

    companion object {
        val naturalOrder = ComparableOrder(0)
        val reverseOrder = ComparableOrder(1)
    }
}
