/*
 * Maps a multiInstanceLoopCharacteristics element for Simple XML: behavior and isSequential as
 * text attributes, plus optional inputDataItem and outputDataItem children.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class MultiInstanceLoopCharacteristics {
	@Attribute(required=false)
	private String behavior;
	
	/**
	 * The explicit name fixes the child element name as inputDataItem, and the child is omitted
	 * while null.
	 */
	@Element(name="inputDataItem", required=false)
	private InputDataItem inputDataItem;
	
	/**
	 * Text attribute written as given; nothing checks that it is a boolean value.
	 */
	@Attribute(name="isSequential", required=false)
	private String isSequential;
	
	@Element(name="outputDataItem", required=false)
	private OutputDataItem outputDataItem;

	public void setInputDataItem(InputDataItem inputDataItem) {
		this.inputDataItem = inputDataItem;		
	}

	public void setOutputDataItem(OutputDataItem outputDataItem) {
		this.outputDataItem = outputDataItem;		
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;		
	}

	public void setIsSequential(String isSequential) {
		this.isSequential=isSequential;		
	}

}
