/*
 * Declares an empty package-private class with no members or behaviour.
 */
package de.selvira.cubetto.bpmn.layout2;

class EmptyLayoutMarker {
}
