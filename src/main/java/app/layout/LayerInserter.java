/*
 * Merges a separately computed layer list into an existing one; the mode picks where the new
 * layers line up and whether their nodes go before or after the existing nodes of each shared
 * layer.
 */
package app.layout;

import app.labeling.LayouterBase;
import collect.linked.DoubleLinkedList;
import collect.linked.ListNode;
import collect.linked.Node;

public class LayerInserter implements LayerMerger {
	
	private byte mode;
	
	public LayerInserter() {
		this( (byte) 18 );
	}
	
	public LayerInserter(byte mode) {
		super();
		this.mode = mode;
	}
	
	/**
	 * Puts inner layer i into layer i+o, appending layers of the inner type as needed; a negative
	 * o first inserts -o layers at the front, typed like the first inner layers.
	 */
	private void placeLayers(LayerList layers, LayerList inner, int o, boolean keepOrder) {
		int j = 0, i;
		
		// a negative offset inserts new layers in front, after which the offset is zero
		for (; o < 0; o++, j++) {
			Layer l1 = inner.getLayer(j);
			layers.addLayer( l1.getType(), j);
		}
		
		for (i = 0; i < inner.size(); i++) {
			Layer l1 = inner.getLayer(i);
			j = i + o;
			
			while (layers.size() <= j) {
				layers.addLayer(l1.getType(), layers.size());
			}
			
			Layer lj = layers.getLayer(j);
			if (keepOrder) {
				for (ListNode ln = l1.getNodes().headNode(); ln != null; ln = ln.getNext()) {
					Node v = (Node) ln.getValue();
					lj.addNode(v);
				}
			} else {
				ListNode ln;
				DoubleLinkedList list = lj.getNodes();
				for (ln = l1.getNodes().tailNode(); ln != null; ln = ln.getPrev()) {
					Node v = (Node) ln.getValue();
					lj.addNode(v);
					
					ListNode last = list.tailNode();
					list.unlink(last);
					list.linkFirst(last);
				}
			}
		}
	}

	public byte getMode() {
		return this.mode;
	}

	@Override
	public void assignLayers(
			LayouterBase context, 
			NodeInfoMap nodelist, 
			LayerList newLayers, 
			LayerList layers) {
				
		// Modes with both low bits set (19, 35, 67) prepend nodes.
		boolean keepOrder = (getMode() & 3) != 3;
		
		int o;
		
		switch (getMode()) {
		
			case 1:
				placeLayers(layers, newLayers, -newLayers.size(), true);
				break;
			
			case 18:
			case 19: {
				placeLayers(layers, newLayers, 0, keepOrder);
				break;
			}
				
			case 34:
			case 35: {
				o = layers.size() - newLayers.size();
				placeLayers(layers, newLayers, o, keepOrder);
				break;
			}
				
			case 66:
			case 67: {
				o = (layers.size() - newLayers.size()) / 2;
				placeLayers(layers, newLayers, o, keepOrder);
				break;
			}
				
			default:
				o = layers.size();
				placeLayers(layers, newLayers, o, true);
				break;
		}
	}

}
