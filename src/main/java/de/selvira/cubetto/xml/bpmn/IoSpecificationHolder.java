/*
 * Lets callers attach an input/output specification to any implementing element.
 */
package de.selvira.cubetto.xml.bpmn;

public interface IoSpecificationHolder {
    void setIoSpecification(IoSpecification ioSpecification);
}
