/*
 * Holds the data inputs, data outputs, input set and output set of a BPMN ioSpecification element
 * for Simple XML. Callers add to the lists from the getters and attach one InputSet and one
 * OutputSet through the setters.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class IoSpecification {
	
	/**
	 * Each DataInput is written as a dataInput child with no wrapping list element.
	 */
	@ElementList(entry="dataInput",inline=true,required=false)
	protected List<DataInput> dataInput;
	@ElementList(entry="dataOutput",inline=true,required=false)
	protected List<DataOutput> dataOutput;
	/**
	 * A single optional child, omitted while the field is null.
	 */
	@Element(required=false)
	protected InputSet inputSet;
	@Element(required=false)	
	protected OutputSet outputSet;
	
	/**
	 * Creates the list on first call and returns the live list, so additions become dataInput
	 * children.
	 */
	public List<DataInput> getDataInput() {
        if (dataInput == null) {
            dataInput = new ArrayList<DataInput>();
        }
        return this.dataInput;
    }

	public void setInputSet(InputSet inputSet) {
		this.inputSet=inputSet;
	}

	public void setOutputSet(OutputSet outputSet) {
		this.outputSet=outputSet;
	}

	public List<DataOutput> getDataOutput() {
        if (dataOutput == null) {
            dataOutput = new ArrayList<DataOutput>();
        }
        return this.dataOutput;
    }
	
	

}
