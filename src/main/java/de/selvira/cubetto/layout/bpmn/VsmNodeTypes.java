/*
 * Static predicates that sort VSM node type codes into process codes (3, 23, 24, 25) and flow
 * codes (21, 22, 26, 27, 28), treating any code except 0 as valid.
 */
package de.selvira.cubetto.layout.bpmn;

// Groups of VSM node type codes
public class VsmNodeTypes {

    public static boolean isProcessType(int type) {
        return (type == 3 || type == 24 ||
                type == 23 || type == 25);
    }

    public static boolean isFlowType(int type) {
        return (type == 21 || type == 22 ||
                type == 26 || type == 28 ||
                type == 27);
    }

    public static boolean isValidType(int type) {
        return (type != 0);
    }
}
