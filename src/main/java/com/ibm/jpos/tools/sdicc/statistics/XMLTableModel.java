/*
 * Builds a two-column, read-only name/value table either from a vector of String pairs or by
 * flattening a TreeXMLNode subtree into such pairs. Both constructors sort the rows by name
 * through a TreeMap, so names are unique and rows run in ascending string order. Clicking any
 * header reverses the current row order in place. Rows are stored as String[2] arrays in the
 * shared vector field, which getValueAt reads directly.
 */
package com.ibm.jpos.tools.sdicc.statistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTableModel extends DefaultTableModel {
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_VALUE = 1;
	
	public static final String HEADER_NAME   = "NAME";
	public static final String HEADER_VALUE  = "VALUE";
	
	
	public XMLTableModel(Vector v) {
        super(new String[] {HEADER_NAME, HEADER_VALUE}, 0);	
        // Vector's copy constructor copies only references, so sortColumn replaces nulls with ""
        // inside the caller's own arrays.
        vector = new Vector(v);
        super.setColumnCount(vector.size());
        sortColumn();   		
	}
	
	public XMLTableModel(TreeXMLNode root) {		
        super(new String[] {HEADER_NAME, HEADER_VALUE}, 0);		
		vector = extractChilds(root);
		sortColumn();
        super.setColumnCount(vector.size());
	}
    
    @Override
    public int getRowCount() {

        try {
            return vector.size();
        }
        catch(Exception e) {
            // Falls back to the superclass count if reading vector throws, for example while the
            // field is still unassigned.
            return super.getRowCount();
        }
    }

    public int getColumnCount() {
        return 2;
    }

    public boolean isCellEditable(int row, int colummn) {
        return false;
    }
    
    public Object getValueAt(int row, int column)
    {
        // Each row is a String[2] of name and value; any column other than 0 or 1 yields an empty
        // string.
        String rn[] = (String[])vector.get(row);		
        if(column == COLUMN_NAME)
        {
            return rn[0];
        }
        if(column == COLUMN_VALUE)
        {		    	
            return rn[1];
        } else
        {
            return "";
        }
    }

	public void createHeaderListener(JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTableHeader h = (JTableHeader) e.getSource();
				int nColumn = h.columnAtPoint(e.getPoint());
				// A click on any column reverses the rows; there is no per-column sort.
				if (nColumn != -1) {
					reverseVector();
				}
			}
		});
	}	
	
	protected void reverseVector() {
		// Builds a reversed copy by inserting each element at the front and then refills the same
		// vector, so rows a, b, c become c, b, a.
		Vector tmpVec = new Vector();
		Object elem;
		Enumeration e = vector.elements();
		while (e.hasMoreElements()) {
			  elem = (Object)e.nextElement();
			  tmpVec.add(0,elem);
		}
		vector.removeAllElements();
		vector.addAll(tmpVec);
	}

	protected void sortColumn() {
	    TreeMap tm = new TreeMap();
	    String element[];
	    
	    Enumeration e = vector.elements();
	    while (e.hasMoreElements()) {
	      element = (String[])e.nextElement();
	      // Null names or values become "" first, because TreeMap cannot take a null key in
	      // natural ordering.
	      if(element[0] == null)
	      	element[0] = "";
	      if(element[1] == null)
	        element[1] = "";
	      // A repeated name keeps only its last value: rows (x, 1) and (x, 2) collapse into one
	      // row (x, 2). Keys sort in natural String order, so "B" comes before "a".
	      tm.put(element[0],element[1]);
	    }
	    vector.removeAllElements();
	    
	    String s;

	    Iterator ite = tm.keySet().iterator();
		while (ite.hasNext()) {
			s = (String)ite.next();
			vector.add(new String[]{s, (String)tm.get(s)});
		}
	    
	    
	}

	
	protected Vector extractChilds(TreeXMLNode root) {
		Vector vector = new Vector();
		// check if it's a container tag with name and value children
		if(root.hasChildByName("name") && root.hasChildByName("value")) {
			Node name = root.getChildByName("name");
			Node value = root.getChildByName("value");
			String sName = "", sValue = "";
			if(name.getFirstChild() != null)
			    sName = name.getFirstChild().getNodeValue();
			if(value.getFirstChild() != null)
			    sValue = value.getFirstChild().getNodeValue();
			vector.add(new String[] {sName, sValue});
			
			
		} else {
			// check if the rootnode contains exactly one child and the childs name is #text
			if(root.hasChildNodes() && root.getChildNodes().getLength() ==1 && root.hasChildByName("#text")) {
				// An element such as count whose only child is the text 5 becomes the row (count,
				// 5).
				vector.add(new String[] {root.getNodeName(), root.getChildByName("#text").getNodeValue()});						
			
			} else {
				// Any other node is flattened recursively: leaf children without attributes become
				// rows of their own name and value, whitespace text nodes included, and all other
				// children are walked with the same rules.
				if (root.hasChildNodes()) {
					NodeList nl = root.getChildNodes();
					for (int i = 0; i < nl.getLength(); i++) {						
						
						// first take the stuff w/o attributes and w/o childNodes 
						if (!nl.item(i).hasAttributes()&&!nl.item(i).hasChildNodes()) {
							try {
							vector.add(new String[] {nl.item(i).getNodeName(), nl.item(i).getNodeValue()});
							} catch(Exception exc) {}
						} else {
							vector.addAll(extractChilds(new TreeXMLNode(nl.item(i), false)));
						}						
					}
				} 
			}
		}
		
		// The root's attributes are appended as rows after its children, except on a node named
		// UPOSStat, matched ignoring case.
		if (root.hasAttributes() && !root.getNodeName().equalsIgnoreCase("UPOSStat")) {
			NamedNodeMap nnm = root.getAttributes();
			for (int i = 0; i < nnm.getLength(); i++) {
				Node dna = nnm.item(i);
				try {
				vector.add(new String[] {dna.getNodeName(), dna.getNodeValue()});
				} catch (Exception e) {}
			}
		}
		
		return vector;
	}
	
	protected Vector vector;
}
