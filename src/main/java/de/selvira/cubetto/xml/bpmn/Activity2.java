/*
 * Shared contract for activity elements: flow node references plus setters for io specification,
 * data associations, loop characteristics, compensation flag and name.
 */
package de.selvira.cubetto.xml.bpmn;

public interface Activity2 extends FlowNode, IoSpecificationHolder {
    void addDataInputAssociation(DataInputAssociation dataInputAssociation);

    void addDataOutputAssociation(DataOutputAssociation dataOutputAssociation);

    /**
     * Redeclared from IoSpecificationHolder with the same signature and no added behaviour.
     */
    @Override
    void setIoSpecification(IoSpecification ioSpecification);

    void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics);

    void setStandardLoopCharacteristics(StandardLoopCharacteristics standardLoopCharacteristics);

    void setIsForCompensation(String isForCompensation);

    void setName(String name);
}
