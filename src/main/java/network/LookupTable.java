/*
 * Holds one process-wide list of 100 integer pairs, built once when the class is first initialized
 * and exposed through the public static pairTable; the singleton INSTANCE carries no state of its
 * own. Nothing in this class reads or changes the list after it is created, so the order in which
 * the entries are written is the order callers see.
 */
package network;

import java.util.ArrayList;

import kotlin.Pair;

public final class LookupTable {
    public static final LookupTable INSTANCE = new LookupTable();

    /**
     * A mutable ArrayList of kotlin.Pair with boxed Integer components; because it is public, any
     * code that can see it can add, remove or reorder entries, and every other reader then sees
     * that change.
     */
    public static final ArrayList pairTable;

    static {
        // Every component lies between 0 and 63, and entries are not unique: (52, 29), (38, 14),
        // (53, 36), (23, 6) and (47, 10) each appear twice. The table therefore has 100 entries
        // but 95 distinct pairs, and index-based reads see both copies.
        Pair[] pairArray = new Pair[]{
                new Pair(53, 60),
                new Pair(35, 59),
                new Pair(59, 40),
                new Pair(52, 29),
                new Pair(63, 14),
                new Pair(31, 54),
                new Pair(13, 51),
                new Pair(1, 30),
                new Pair(13, 63),
                new Pair(31, 21),
                new Pair(54, 37),
                new Pair(38, 14),
                new Pair(63, 37),
                new Pair(37, 53),
                new Pair(21, 38),
                new Pair(35, 16),
                new Pair(53, 11),
                new Pair(45, 32),
                new Pair(58, 23),
                new Pair(39, 28),
                new Pair(54, 43),
                new Pair(33, 11),
                new Pair(8, 31),
                new Pair(38, 10),
                new Pair(23, 26),
                new Pair(29, 37),
                new Pair(26, 11),
                new Pair(33, 33),
                new Pair(36, 2),
                new Pair(20, 9),
                new Pair(26, 35),
                new Pair(42, 50),
                new Pair(5, 44),
                new Pair(53, 36),
                new Pair(53, 27),
                new Pair(46, 45),
                new Pair(1, 5),
                new Pair(46, 35),
                new Pair(10, 5),
                new Pair(52, 29),
                new Pair(29, 51),
                new Pair(30, 57),
                new Pair(54, 44),
                new Pair(35, 26),
                new Pair(63, 27),
                new Pair(42, 13),
                new Pair(41, 40),
                new Pair(23, 6),
                new Pair(12, 15),
                new Pair(61, 19),
                new Pair(47, 10),
                new Pair(41, 32),
                new Pair(16, 25),
                new Pair(11, 57),
                new Pair(30, 43),
                new Pair(27, 44),
                new Pair(16, 13),
                new Pair(53, 49),
                new Pair(1, 28),
                new Pair(28, 43),
                new Pair(45, 27),
                new Pair(42, 35),
                new Pair(56, 24),
                new Pair(61, 54),
                new Pair(44, 47),
                new Pair(16, 62),
                new Pair(14, 45),
                new Pair(55, 52),
                new Pair(41, 4),
                new Pair(63, 39),
                new Pair(43, 28),
                new Pair(47, 40),
                new Pair(39, 13),
                new Pair(47, 10),
                new Pair(29, 0),
                new Pair(4, 28),
                new Pair(30, 55),
                new Pair(37, 61),
                new Pair(3, 35),
                new Pair(59, 37),
                new Pair(23, 6),
                new Pair(7, 57),
                new Pair(0, 58),
                new Pair(38, 14),
                new Pair(41, 16),
                new Pair(49, 31),
                new Pair(5, 33),
                new Pair(30, 10),
                new Pair(18, 21),
                new Pair(53, 36),
                new Pair(34, 42),
                new Pair(5, 20),
                new Pair(7, 28),
                new Pair(60, 31),
                new Pair(29, 31),
                new Pair(21, 20),
                new Pair(29, 19),
                new Pair(58, 39),
                new Pair(53, 17),
                new Pair(8, 28)
        };
        // arrayListOf returns a java.util.ArrayList, which is what the cast relies on; building it
        // in the static initializer means the list is complete before any caller can read
        // pairTable.
        pairTable = (ArrayList) kotlin.collections.CollectionsKt.arrayListOf(pairArray);
    }
}
