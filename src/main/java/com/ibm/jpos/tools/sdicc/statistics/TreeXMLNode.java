/*
 * Wraps a DOM node so it can be shown in a Swing tree, passing name, value, child and attribute
 * queries to the wrapped node. A wrapper built for an attribute reports no children, which makes
 * it a leaf. toString picks a label depending on whether the node has a value, children or
 * attributes, and the name lookups compare names case-insensitively.
 */
package com.ibm.jpos.tools.sdicc.statistics;

import org.apache.xerces.impl.xs.opti.DefaultNode;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TreeXMLNode extends DefaultNode {
    Node node = null;
    private boolean isAttribute = false;

    public TreeXMLNode(Node n, boolean isAttribute) {
        node = n;
        this.isAttribute = isAttribute;
    }
    
    @Override
    public NodeList getChildNodes() {
         return node.getChildNodes();
    }

    /**
     * Attribute nodes are leaves; every other node is treated as having children.
     */
	public boolean hasChildNodes() {
		
		if(isAttribute) {
			return false;
		}
		
		return true;
	}

	public NamedNodeMap getAttributes() {
		return node.getAttributes();
	}

	public boolean hasAttributes() {
		return node.hasAttributes();
	}	    

	public String getNodeName() {
		return node.getNodeName();
	}
	
	  public String getNodeValue() {
		return node.getNodeValue();
	}

	public String toString() {
		// Labels by case: an attribute id with value 7 shows "id = 7"; an element count with
		// children shows "count"; a text node with value 5 shows "5". A node with no value, no
		// children and no attributes prints its name followed by " = null".
		if(node.getNodeValue() == null && !node.hasChildNodes() && !node.hasAttributes())
			return node.getNodeName() +" = "+ node.getNodeValue();
		else if (node.getNodeValue() == null)
		{
			return node.getNodeName();
		} else if(node.getNodeName().equalsIgnoreCase("#Text"))
		{
			return node.getNodeValue();
		}
		else
			return node.getNodeName() +" = "+ node.getNodeValue();
	}
	/**
	 * Returns true at the first child whose name matches ignoring case, and false if there is none
	 * or if any exception is thrown.
	 */
	public static boolean hasChildByName(Node n, String nameChild) {
		try {
			
			NodeList nl = n.getChildNodes();
					
			for (int i = 0; i < nl.getLength(); i++) {
				Node ntmp = nl.item(i);
				if(ntmp.getNodeName().equalsIgnoreCase(nameChild)) {
					return true;			
				}			
			}
		} catch (Exception exc) {
			return false;
		}
		return false;
	}
	
	public boolean hasChildByName(String nameChild) {
		NodeList nl = getChildNodes();
		try {
			for (int i = 0; i < nl.getLength(); i++) {
				Node ntmp = nl.item(i);
				if(ntmp.getNodeName().equalsIgnoreCase(nameChild)) {
					return true;			
				}			
			}
		} catch (Exception exc) {
			return false;
		}
		return false;
	}


	/**
	 * Returns the first child whose name matches ignoring case, or null if there is none or the
	 * search throws.
	 */
	public Node getChildByName(String nameChild) {
		NodeList nl = getChildNodes();
		try {
		for (int i = 0; i < nl.getLength(); i++) {
			Node ntmp = nl.item(i);
			if(ntmp.getNodeName().equalsIgnoreCase(nameChild)) {
				return ntmp;
			}
			
		}
		} catch (Exception exc) {
		}
		return null;
	}
}
