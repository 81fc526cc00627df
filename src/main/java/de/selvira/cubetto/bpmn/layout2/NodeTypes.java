package de.selvira.cubetto.bpmn.layout2;

/**
 * Helper checks on node type values.
 */
public class NodeTypes {

    /**
     * Check if the type is either 3 or 8.
     */
    public static boolean isTypeThreeOrEight(int node) {
        // Plain value checks on integer type codes.
        return node == 3
                || node == 8;
    }

    /**
     * Check if the type is either 7, 1 or 9.
     *
     * @return true if the value is 7, 1 or 9
     */
    public static boolean isTypeSevenOneOrNine(int node) {
        return node == 7 || node == 1 || node == 9;
    }

    public static boolean isTypeSeven(int node) {
        return node == 7;
    }

    public static boolean isNonZero(int node) {
        return node != 0;
    }

}
