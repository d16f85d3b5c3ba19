package com.ibm.jpos.services.micr.xmlres;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLElementValidator {
    
    // debugging stuff
    private Tracer tracer = TracerFactory.getInstance().createTracer("MICR", "XMLElementValidator");
    /**
     * Shared by every instance so that recursive child validation is indented consistently in the
     * trace.
     */
    private static String tracerIndent = "";
    
	// To tokenize the element rules and attributes rules descriptions
	// strings (when necessary)
	private StringTokenizer tokenizer;
	
	// Equal to the first parameter passed in the constructor.
	// Contains the valid names for the element.
	private String[] names;

	// This flag is true when the children of the element must be validated too
	private boolean validateChildren;

	// This exists as long as the XMLElementValidator exists.
	// It prepares the Rules by tokenizing the strings only
	// once when the constructor is called.
	private AttributeRules attributeRules;
	
	// child element rules. Each constructs a rule, and is reused every time
	// a child is validated.
	// It will contain null as long as THIS element has no children to validate.
	private ElementRule[] childElementRules;
	
	/**
	 * One entry per child rule. After validates(), an entry holds the per-rule occurrence counts
	 * if that rule accepted the children and null otherwise.
	 */
	private int[][] seqRepresentation; 
	
	// Contains validators for specifc element names (such as:
	// 		"SpecificURL" -> ElementValidator specificURLVal
	private Hashtable validators;

	/**
	 * Constructs an ElementValidator with the names it will
	 * validate (first argument), the rules for the attributes it will have
	 * (second argument), and a boolean determining if the ElementValidator
	 * will allow or not undeclared attributes to appear when checking
	 * attributes (and therefore will allow or disallow elements with
	 * unknown attributes to validate).
	 * It will not check children elements, so if this element validates,
	 * then it is valid.
	 * @parameter names A non-null, non-empty array containing the
	 *   valid names this ElementValidator will validate.
	 * @parameter attNamesValues A non-null array of attribute descriptions.
	 *   No element may be null, empty or only spaces.
	 * @parameter allowExtraAtts true if undeclared attributes must be valid,
	 *			  false otherwise.
	 * @throws IllegalArgumentException
	 *             if 'names' is null or empty, or 'names'[0] is null.
	 *             if 'attNamesValues' is null or contains an invalid description.
	 */
	public XMLElementValidator(String[] names,
							   String[] attNamesValues,
							   boolean allowExtraAtts)
	throws IllegalArgumentException {
        if (tracer.isOn()) {
            tracer.println(3, "--> <init>");
        }
		if (names!=null && names.length>0 && names[0]!= null) {
            if (tracer.isOn()) {
                String t = "";
                for (int i=0; i<names.length; i++) {
                    t = t+((i==0)? "" : ", ")+names[i];
                }
                tracer.println(3, "    Valid names: {"+t+"}");
            }
			if (attNamesValues == null) {
	            throw new IllegalArgumentException("Attributes description array can't be null");
			}
			for (int i=0; i<attNamesValues.length; i++) {
	            // Checked here as well as in AttributeRules, so this error is thrown without the
	            // format hint appended below.
	            if (attNamesValues[i] == null || trimSpaces(attNamesValues[i]).equals("")) {
	            	throw new IllegalArgumentException("Attribute name strings within attributes description array can't be null, empty or only spaces");
	            }
			}
			this.childElementRules = null;
			this.seqRepresentation = null;
			tokenizer = null;
			validators = null;
			this.names = names;
			validateChildren= false;
			try {
				// The format hint is appended to the parser's message. The field values set above
				// are kept, but the thrown exception means the object is never returned.
				attributeRules = new AttributeRules(attNamesValues, allowExtraAtts);
			} catch (IllegalArgumentException iae) {
                if (tracer.isOn()) {
                    tracer.println(3, "<-- <init> (FAILED)");
                }
				throw new IllegalArgumentException(iae.getMessage()+
						   "Attributes description must have the "+
						   "following format: 'name' for unrestricted "+
						   "attributes, 'name||' for attributes that must parse "+
						   "to an integer, and 'name|value1|value2|value3|' "+
						   "(with any number of values), for a restricted "+
						   "set of values (enumerated). Name should come first "+
						   "(before any '|' symbol), values must be separated by a "+
						   "single '|' symbol and String must end with a "+
						   "'|' symbol (no spaces after symbol).");
			}
            if (tracer.isOn()) {
                tracer.println(3, "<-- <init>");
            }
            return;
	   } else {
            if (tracer.isOn()) {
                tracer.println(3, "    Invalid names Format, Exception thrown");
            }
	        throw new IllegalArgumentException("Names array must exist, and must at least have one element");
	   }
	}

	/**
	 * Constructs an ElementValidator with the names it will
	 * validate (first argument), the rules for the attributes it will have
	 * (second argument), and a boolean determining if the ElementValidator
	 * will allow or not undeclared attributes to appear when checking
	 * attributes (and therefore will allow or disallow elements with
	 * unknown attributes to validate).
	 * Children elements are validated against the given rules and
	 * validators. This method will initialize seuence-element tables
	 * that can be used to verify element sequence rules.
	 * @parameter names A non-null, non-empty array containing the
	 *   valid names this ElementValidator will validate.
	 * @parameter attNamesValues A non-null array of attribute descriptions.
	 *   No element may be null, empty or only spaces.
	 * @parameter allowExtraAtts true if undeclared attributes must be valid,
	 *			  false otherwise.
	 * @parameter childElementConfigs non-null, contains the rules for the children
	 *			  elements this element can have.
	 * @parameter validators this is a Hashtable that contains
	 *			  XMLElementValidators for every single child element this 
	 *			  element can have. Must be non-null.
	 * @throws IllegalArgumentException
	 *             if 'names' is null or empty, or 'names'[0] is null.
	 *             if 'attNamesValues', 'validators' or 'childElementConfigs'
	 *             is null, or any description is invalid.
	 */
	public XMLElementValidator(String[] names,
							   String[] attNamesValues,
							   boolean allowExtraAtts,
						       String[] childElementConfigs,
						       Hashtable validators)
	throws IllegalArgumentException {
        if (tracer.isOn()) {
            tracer.println(3, "--> <init>");
        }
		if (names!=null && names.length>0 && names[0]!= null) {
            if (tracer.isOn()) {
                String t = "";
                for (int i=0; i<names.length; i++) {
                    t = t+((i==0)? "" : ", ")+names[i];
                }
                tracer.println(3, "    Valid names: {"+t+"}");
            }
			if (attNamesValues == null) {
	            throw new IllegalArgumentException("Attributes description array can't be null");
			}
			for (int i=0; i<attNamesValues.length; i++) {
	            // Blank or null descriptions are rejected before any rule is built, so
	            // AttributeRules only ever parses non-blank strings.
	            if (attNamesValues[i] == null || trimSpaces(attNamesValues[i]).equals("")) {
	            	throw new IllegalArgumentException("Attribute name strings within attributes description array can't be null, empty or only spaces");
	            }
			}
			if (validators == null) {
				throw new IllegalArgumentException("Hashtable must contain validators "+
												   "for children elements mapped "+
												   "to the names of the elements "+
												   "they validate, and can't be "+
												   "null");
			}
			if (childElementConfigs == null) {
	            throw new IllegalArgumentException("Child element description String Array can't be null");
			}
			tokenizer = null;
			this.names = names;
			this.validateChildren = true;
			// The arrays are sized now and filled one rule at a time. The first malformed
			// description aborts construction.
			this.childElementRules = new ElementRule[childElementConfigs.length];
			seqRepresentation = new int [childElementConfigs.length][];
			this.validators = validators; 
			int i;
			try {
				attributeRules = new AttributeRules(attNamesValues, allowExtraAtts);
				// i is assigned only after the attribute rules succeed. The catch block always
				// throws, so the loop below never runs with i unset.
				i = 0;
			} catch (IllegalArgumentException iae) {
                if (tracer.isOn()) {
                    tracer.println(3, "<-- <init> (FAILED)");
                }
				throw new IllegalArgumentException(iae.getMessage()+
						   "Attributes description must have the "+
						   "following format: 'name' for unrestricted "+
						   "attributes, 'name||' for attributes that must parse "+
						   "to an integer, and 'name|value1|value2|value3|' "+
						   "(with any number of values), for a restricted "+
						   "set of values (enumerated). Name should come first "+
						   "(before any '|' symbol), values must be separated by a "+
						   "single '|' symbol and String must end with a "+
						   "'|' symbol (no spaces after symbol).");
			}
			while (i < childElementConfigs.length) {
				try {
					// ElementRule reads this.validators, so validators must be assigned before
					// this loop.
					childElementRules[i] = new ElementRule(childElementConfigs[i]);
					i++;
				} catch (IllegalArgumentException iae) {
                    if (tracer.isOn()) {
                        tracer.println(3, "<-- <init> (FAILED)");
                    }
					throw new IllegalArgumentException(iae.getMessage()+
							   "For every element named in 'childElementConfigs'"+
							   " (5th argument), there must be a 'XMLElementValidator' in the"+
							   " 'validators' 'Hashtable' (6th argument) whose key is a 'String' containing the"+
							   " same name.");
				}
			}
            if (tracer.isOn()) {
                tracer.println(3, "<-- <init>");
            }
            return;
	   } else {
            if (tracer.isOn()) {
                tracer.println(3, "    Invalid names Format, Exception thrown");
            }
	        throw new IllegalArgumentException("Names array must exist, and must at least have one element");
	   }
	}

	/**
	 * Takes a String and returns a String trimmed of spaces (' ')
	 * from the start of index and forward, and from the end index
	 * of the string backwards, keeping the intermediary characters.
	 */
	protected String trimSpaces(String in) {
		// Worked example: "  ab " gives i=2 and c=3 after the first loop, the second loop drops
		// the trailing space (c=2), and the result is "ab". An empty or all-space input leaves i
		// equal to the length, so the second loop is skipped and "" is returned.
		int i = 0;
		int c = in.length();
		char[] work = in.toCharArray();
		while (i<in.length() && work[i]==' ') {
			i++;
			c--;
		}
		// The check i != length keeps an all-space string from indexing work[-1] once c has
		// reached 0.
		while (i!= in.length() && work[i+c-1]==' ') {
			c--;
		}
		return new String(work, i, c);
	}

	/**
	 * Provides the XMLElementValidator enough information to validate the
	 * element it received as a parameter and any way down its children
	 * elements (if it has any). If those children are also validated
	 * against an XMLElementValidator, then nested validation will occur.
	 */
	public boolean validates(Node element) {
		boolean isValid = false;
        if (tracer.isOn()) {
            tracer.println(3, tracerIndent+"--> validates()");
            // tracerIndent is static, so nested validations across all validators share a single
            // indentation level. It grows by 4 spaces on entry and shrinks by 4 on exit.
            tracerIndent +="    ";
        }
        if (element!=null) {
			NodeList children = element.getChildNodes();
			NamedNodeMap attr = element.getAttributes();
			// Text, comment and other non-element nodes are never valid.
			if (element.getNodeType()==Node.ELEMENT_NODE) {
                if (tracer.isOn()) {
                    tracer.println(3, tracerIndent+"Validating element: '"+element.getNodeName()+"'.");
                }
				// Every name is compared even after a match, so that each one is traced.
				for (int i=0; i<names.length; i++) {
					if (names[i].equals(element.getNodeName())) {
						isValid = true;
                        if (tracer.isOn()) {
                            tracer.println(3, tracerIndent+"Name found [->]");
                        }
					}
                    if (tracer.isOn()) {
                        tracer.println(3, tracerIndent+"Testing name: '"+names[i]+"'.");
                    }
				}
                if (tracer.isOn() && !isValid) {
                    tracer.println(3, tracerIndent+"Name not found [X]");
                }
				if (isValid) {
					// Attributes are checked only after a name has matched. A name mismatch means
					// the element is rejected without reading attributes.
					isValid = attributeRules.validate(attr);
				}
				// The child rules are alternatives: the element is valid if at least one rule
				// accepts its children. With no rules at all, every element is rejected here.
				if (isValid && validateChildren) {
					isValid = false;
                    if (tracer.isOn()) {
                        tracer.println(3, tracerIndent+"Validating children...");
                    }
					// Every rule is tried even after one has matched, so seqRepresentation holds a
					// count array for each accepting rule and null for each rejecting one.
					for (int i=0; i<childElementRules.length; i++) {
						if (childElementRules[i].validate(children)) {
							isValid = true;
							// This stores the rule's own array, not a copy. The next validates()
							// call on this validator replaces its contents.
							seqRepresentation[i] = childElementRules[i].getSequenceRepresentation();
						} else {
							seqRepresentation[i] = null;
						}
					}
				}
	            if (isValid && !validateChildren) {
                    if (tracer.isOn()) {
                        tracer.println(3, tracerIndent+"Skipping children validation...");
                    }
	            }
			} else {
                if (tracer.isOn()) {
                    tracer.println(3, tracerIndent+"Not an Element");
                }
			}
		} else {
            if (tracer.isOn()) {
                tracer.println(3, tracerIndent+"invalid, 'null' node");
            }
		}
        if (tracer.isOn()) {
            tracerIndent = tracerIndent.substring(0, tracerIndent.length()-4);
            tracer.println(3, tracerIndent+"<-- validates() "+
                           (isValid ? "  VALID: [OK]" : "INVALID: [XX]"));
        }
		return isValid;
	}

	/**
	 * This class is used to test an element against a specific set of rules
	 * regarding the allowed children elements.
	 */
	private class ElementRule {

      /*
      For defining how many times an element can appear in the sequence.
      ElementRule.ZERO_ONE allows for an element not to appear, but not
      more than once. Sufix in xml is '?'.
      ElementRule.ONE, means the element must appear once. Sufix in xml is '' (empty).
      ElementRule.ZERO_N Allows for an element not to appear, and allows
      the element to appear several (n) times. Sufix in xml is '*'.
      ElementRule.ONE_N means the element must appear at least once, but 
      allows it to appear several (n) times. Sufix in xml is '+'.
      */
      private static final byte ZERO_ONE = 0;
      private static final byte ONE = 1;
      private static final byte ZERO_N = 2;
      private static final byte ONE_N = 3;

      private String[] elementsOrder;
      private byte[] repetitionRule;
      private int[] elementSeqRepresentation;
      // Constructor: Checks if Hashtable has all of the 
      // Needed validators and 
      // Initialize seqRep array
      ElementRule(String ruleDescription) 
	  throws IllegalArgumentException {
         String t;
         int tokenCounter = -1;
         boolean isValid = true;
         String exceptMsg = "";
         Object o = null;
         if (ruleDescription != null) {
		    // Tokens are separated by spaces. Each token is a child element name with an optional
		    // '?', '*' or '+' suffix, e.g. "Header Item+ Footer?".
		    tokenizer = new StringTokenizer(ruleDescription, " ");
            // An empty or all-space description yields zero rules. Such a rule accepts only an
            // element that has no element children.
            elementsOrder = new String[tokenizer.countTokens()];
            repetitionRule = new byte[tokenizer.countTokens()];
            elementSeqRepresentation = new int[tokenizer.countTokens()];
			while (tokenizer.hasMoreTokens()) {
			   tokenCounter++;
			   t = tokenizer.nextToken();
			   // A token made only of a suffix, such as "*", leaves an empty element name.
			   switch(t.charAt(t.length()-1)) {
				  case '*':
					 t = t.substring(0, t.length()-1);
					 repetitionRule[tokenCounter] = ZERO_N;
					 break;
				  case '?':
					 t = t.substring(0, t.length()-1);
					 repetitionRule[tokenCounter] = ZERO_ONE;
					 break;
				  case '+':
					 t = t.substring(0, t.length()-1);
					 repetitionRule[tokenCounter] = ONE_N;
					 break;
				  default:
					 repetitionRule[tokenCounter] = ONE;
					 break;
			   }
			   elementsOrder[tokenCounter] = t;
			   // Every name in the rule must map to an XMLElementValidator in validators, because
			   // validate() casts the looked-up object without checking it.
			   o = validators.get(t);
               if (o == null) {
               	isValid = false;
				exceptMsg += "There is no object in Hashtable mapped to '"+t+"'. ";
               } else {
               	try {
               	   // The cast is done only so that a wrong value type is caught here, at
               	   // construction, instead of during validation.
               	   XMLElementValidator xmlEV = (XMLElementValidator)o;
               	} catch (ClassCastException cce) {
               		isValid = false;
                  	exceptMsg += "Object in Hashtable mapped to '"+t+"' is not a XMLElementValidator. ";
               	}
               }
			}
         } else {
         	isValid = false;
            exceptMsg += "Element Sequence Rules can't be null.";
         }
         if (tracer.isOn() && isValid) {
         	t ="";
         	for (int i=0; i<elementsOrder.length; i++) {
            	t += elementsOrder[i]+
            		 ((repetitionRule[i]==ZERO_ONE)? "?" :
            		  ((repetitionRule[i]==ZERO_N)? "*" :
            		   ((repetitionRule[i]==ONE_N)? "+" : ""))) +
                     ((i==elementsOrder.length-1)? "" : " ");
         	}
         	tracer.println(3, "    Child element rule: {"+t+"}");
         }
         // The tokenizer field is shared with AttributeRules and is left null between uses.
         tokenizer = null;
		 if (!isValid) {
            if (tracer.isOn()) {
            	tracer.println(3, "    Invalid child element rule description: {"+
	                           ruleDescription+"}");
            }
	        throw new IllegalArgumentException(exceptMsg);
   		 }
	  }

      // Checks if sequence is valid according to rules
      // Must first extract all element nodes into a Node[].
      // Then must use that array, instead of NodeList.
      // Resets seqRep after every use.
      public boolean validate(NodeList nodeList) {
         boolean isValid = true;
         int rulePointer = 0;
		 int childPointer = 0;
         int ruleSize = elementsOrder.length;
         int childSize = 0;
		 // Number of consecutive children that matched the current rule.
		 // Reset to 0 when the name or the rule changes.
         int childCount = 0;
         // stayCondition: the current rule accepts one more occurrence
         // of the same element.
         // contCondition: the current rule is already satisfied, so
         // validation may move on to the next rule.
		 boolean stayCondition = false;
		 boolean contCondition = false;
		 
		 // Extract all Element Nodes into a Node[], so we can work
	     // on that array for child element validation. Proceed
	     // to discard all nodes that are not element nodes
		 for (int i =0; i<nodeList.getLength(); i++) {
		 	// Text, comment and whitespace nodes are dropped, so whitespace between tags does not
		 	// affect sequence matching.
		 	if (nodeList.item(i).getNodeType()==Node.ELEMENT_NODE) {
		 		childSize++;
		 	}
	     }
	     Node[] childNodeArray = new Node[childSize];
	     for (int i =0; i<nodeList.getLength(); i++) {
		 	if (nodeList.item(i).getNodeType()==Node.ELEMENT_NODE) {
		 		// childCount is borrowed here as the fill index and is reset right after, before
		 		// the sequence scan starts.
		 		childNodeArray[childCount++] = nodeList.item(i);
		 	}
	     }
	     childCount = 0;
		 // Each rule slot's count is reset to 0 when the scan reaches it, so counts left from a
		 // previous call do not leak into this one. Slots that are never reached keep their old
		 // values.
		 if (ruleSize - rulePointer != 0) {
         	elementSeqRepresentation[rulePointer] = 0;
         }
         if (tracer.isOn()) {
         	String r = "";
         	String e = "";
         	for (int i=0; i<elementsOrder.length; i++) {
            	r +=elementsOrder[i]+
                    ((repetitionRule[i]==ZERO_ONE)? "?" :  
                    ((repetitionRule[i]==ZERO_N)? "*" : 
                    ((repetitionRule[i]==ONE_N)? "+" : ""))) +
                    ((i==elementsOrder.length-1)? "" : " ");
         	}
         	for (int i=0; i<childNodeArray.length; i++) {
            	e += childNodeArray[i].getNodeName() + ((i==childNodeArray.length-1)? "" : " ");
         	}
         	tracer.println(3, tracerIndent+">>Validating elements: {"+e+
         				   "} with rules: {"+r+"}");
         }
         // The loop walks children and rules together. It moves to the next child when the current
         // rule accepts it, moves to the next rule when a different name appears and the rule is
         // already satisfied, and stops at the first violation or when both are used up.
         while (isValid) {

			// Check if we are done (if sequence is valid)
		 	if (ruleSize - rulePointer == 0 && 
			    childSize - childPointer == 0) {
                if (tracer.isOn()) {
                	tracer.println(3, tracerIndent+"  Last element satisfied "+
                		     "last rule (both are finished), valid "+
                		     "sequence [->]");
                }
				break;
			}

         	// if elements are finished, but there
         	// are rules still pending, the current rule
         	// must already be satisfied
			if (ruleSize - rulePointer != 0 &&
				childSize - childPointer == 0) {
				// ZERO_ONE and ZERO_N are satisfied by any count here, while ONE needs exactly 1
				// and ONE_N needs at least 1. The check fails if the trailing rules still required
				// a child.
				if ((repetitionRule[rulePointer] == ONE &&
					  childCount != 1) ||
				    (repetitionRule[rulePointer] == ONE_N &&
				   	  childCount == 0)) {
                    if (tracer.isOn()) {
                        String r = "";
                        for (int i=rulePointer; i<ruleSize; i++) {
                    	    r +=elementsOrder[i]+
                        		((repetitionRule[i]==ZERO_ONE)? "?" :
                        		((repetitionRule[i]==ZERO_N)? "*" :
                        		((repetitionRule[i]==ONE_N)? "+" : "")))+
                        		((i==elementsOrder.length-1)? "" : " ");
                        }
                	    tracer.println(3, tracerIndent+
                	    	        "  Elements are finished, "+
                	    	        "but rules still expected some more -> "+
                	    		    "{..."+
                	    		    r+"} invalid sequence [X]");
                    }
				    isValid = false;
				} else {
                	if (tracer.isOn()) {
                	    tracer.println(3, tracerIndent+
            			        "  Elements are finished, "+
                	    	    "but rule >"+elementsOrder[rulePointer]+
                	    	    ((repetitionRule[rulePointer]==ZERO_ONE)? "?" : 
                	    	    ((repetitionRule[rulePointer]==ZERO_N)? "*" :
                	    	    ((repetitionRule[rulePointer]==ONE_N)? "+" : ""))) + 
                	    	    "< is still satisfied, valid sequence, "+
                	    	    "go on to the next rule.");
                	}
				}
				// Passing over an optional rule with no children left is itself a step. The loop
				// then meets the same end-of-children check again for the following rule.
				rulePointer++;
				childCount = 0;
				if (ruleSize - rulePointer != 0) {
         			elementSeqRepresentation[rulePointer] = 0;
         		}
			}

         	// if rules have been satisfied, but there
         	// are elements still pending, then this is
         	// an invalid sequence
			if (ruleSize - rulePointer == 0 &&
				childSize - childPointer != 0) {
				if (tracer.isOn()) {
					String e = "";
                    for (int i=childPointer; i<childSize; i++) {
                    	e +=childNodeArray[i].getNodeName()+((i==childNodeArray.length-1)? "" : " ");
                    }
                	tracer.println(3, tracerIndent+
                	    	    "  There are still elements to be processed -> "+
                	    		"{..."+
                	     	    e+"} but there are no "+
                	     	    "more rules, invalid sequence [X]");
				}
				isValid = false;
			}

			// Only when both, elements and rules are still
			// pending (not finished) should we actually
			// bother analyze the rules...
			if (ruleSize - rulePointer != 0 &&
				childSize - childPointer != 0) {

				// We must know how many times we have to repeat
				// the current element to iterate...
				// See repetitionRule (initialised outside the loop)
             	// Knowing how many times to repeat the element
             	// helps us decide what to do in every iteration.
             	// These flags are used when the current child
             	// element is still the same and we need to know
             	// if we should go on to the next rule and repeat
             	// the same element, or go to the next element altogether...
				switch(repetitionRule[rulePointer]) {
					// contCondition is always true for ZERO_ONE, because stayCondition already
					// blocks a second occurrence.
					case ZERO_ONE:
						contCondition = childCount<2;
						stayCondition = childCount==0;
						break;
					case ONE:
						contCondition = childCount==1;
						stayCondition = childCount==0;
						break;
					case ZERO_N:
						contCondition = true;
						stayCondition = true;
						break;
					case ONE_N:
						contCondition = childCount>0;
						stayCondition = true;
						break;
					default:
						break;
				}

            	// We will validate every single child in the set
				if (tracer.isOn()) {
				   tracer.println(3, tracerIndent
							                 +"  Element '"+
							                 childNodeArray[childPointer].getNodeName()+
							                 "'...");
				}

				// Worked example with the rule "A B* C?" and the children A B B: A fills rule 0
				// with count 1. B differs from A, so the scan moves to rule 1, which takes both
				// Bs. The children then run out, C? is skipped, and elementSeqRepresentation ends
				// as {1, 2, 0}.
				if (childNodeArray[childPointer].getNodeName().
					    equals(elementsOrder[rulePointer])) {
						// Same name as the current rule
						childCount++;
						// The count is recorded before the repetition check, so a rejected extra
						// occurrence still shows up in the sequence representation.
						elementSeqRepresentation[rulePointer] = childCount;
				        if (tracer.isOn()) {
				            tracer.println(3,tracerIndent
		                	        +"  ...has appeared "+childCount+
		                	        " times...");
				        }
						if (stayCondition) {
					        if (tracer.isOn()) {
					            tracer.println(3,tracerIndent
						                	   +"  ...satisfies the rule >"+
						                	   elementsOrder[rulePointer]+
						                	   ((repetitionRule[rulePointer]==ZERO_ONE)? "?" :
						                	   ((repetitionRule[rulePointer]==ZERO_N)? "*" :
						                	   ((repetitionRule[rulePointer]==ONE_N)? "+" : "")))+
						                	   "<...");
					        }
							// Each accepted child is validated recursively by the validator
							// registered under its name. If that child is invalid, the whole
							// sequence is invalid.
							isValid = ((XMLElementValidator)validators.get((childNodeArray[childPointer].
									                                        getNodeName()))).
							               		      validates(childNodeArray[childPointer]);
				            if (tracer.isOn() && isValid) {
				                tracer.println(3, tracerIndent
		               		             +"  ...and is valid, go on to "+
		               		   		     "the next element.");
				            }
				            if (tracer.isOn() && !isValid) {
				                tracer.println(3, tracerIndent
		               		             +"  ...but is invalid, stop processing "+
		               		             "Elements [X].");
				            }
							childPointer++;
							continue;
						} else {

                    		// We are not allowed to have more than one
                    		// element with the same rule, so this sequence is invalid..
                       		if (tracer.isOn()) {
		                        tracer.println(3, tracerIndent
		                		   			   +"  ...does not satisfy the rule >"+
		                		   			   elementsOrder[rulePointer]+
		                		   			   ((repetitionRule[rulePointer]==ZERO_ONE)? "?" :
		                		   			   ((repetitionRule[rulePointer]==ZERO_N)? "*" :
		                		               ((repetitionRule[rulePointer]==ONE_N)? "+" : "")))+
		                		   			   "< invalid sequence [X]");
                    		}
                            isValid = false;
                            continue;
						}
				} else {

					// Different name than the current rule
					if (tracer.isOn()) {
					   tracer.println(3,tracerIndent+
					   				  "  ...is new...");
					}
					// Setting the count to 0 here is the start of the next rule's count, because
					// the same child is retried against the next rule without advancing
					// childPointer.
					childCount = 0;
					// Either go to the next rule and try
					// validating the same element again, or
					// move on to the next element...
	                if (contCondition) {
                        if (tracer.isOn()) {
                            tracer.println(3,tracerIndent
                        		   +"  ...the rule >"+
                        		   elementsOrder[rulePointer]+
                        	       ((repetitionRule[rulePointer]==ZERO_ONE)? "?" :
                        	   	   ((repetitionRule[rulePointer]==ZERO_N)? "*" :
                               	   ((repetitionRule[rulePointer]==ONE_N)? "+" : "")))+
                        	       "< is already satisfied, so i "+
                        	       "must go on to the next rule.");
                        }
						rulePointer++;
         				if (ruleSize - rulePointer != 0) {
         					elementSeqRepresentation[rulePointer] = 0;
         				}
						continue;
					} else {

	                    // For some reason, the rule was not satisfied...
                        if (tracer.isOn()) {
	                        tracer.println(3,tracerIndent
	                		   +"  ...the rule >"+
	                		   elementsOrder[rulePointer]+
	                		   ((repetitionRule[rulePointer]==ZERO_ONE)? "?" :
	                		   ((repetitionRule[rulePointer]==ZERO_N)? "*" :
	                		   ((repetitionRule[rulePointer]==ONE_N)? "+" : "")))+
	                		   "< was not satisfied, invalid sequence [X]");
                        }
						isValid = false;
					}
				}
			}
		}
        if (tracer.isOn()) {
            tracer.println(3, tracerIndent+"<<Sequence is "+
            			   (isValid ? "valid [OK]" : "invalid [xx]"));
        }
		return isValid;
      }
      
      /**
       * Returns the live array rather than a copy. It is overwritten by the next validate() call
       * on this rule.
       */
      public int[] getSequenceRepresentation() {
          return elementSeqRepresentation;
      }
	}

	/**
	 * This class is used to test an element against a specific set of rules
	 * regarding the allowed attributes.
	 */
	private class AttributeRules {
	    
	    /*
		 For defining the type of a particular attribute. Not to be accessed directly.
		 
		 AttributeRules.TEXT_ENUM means that the attribute format will be
		 literal text, from a set of possible values which must
		 be explicitly defined in the constructor at creation time.
         Unanticipated text values will not be valid.
         
         AttributeRules.INT means that the attribute value will be valid
         as long as it can be converted to an integer (i.e. Integer.parseInt
         returns the value rather than throwing a NumberFormatException).
         
         AttributeRules.TEXT accepts any value.
		*/
    	private static final byte TEXT = 0;
    	private static final byte TEXT_ENUM = 1;
    	private static final byte INT = 2;
    
    	private String[] attributes;
    	private String[][] enumValues;
    	private byte[] type;
    	private boolean[] isMandatory;
    	private boolean allowExtra;
    
    	AttributeRules(String[] attributeDescription, boolean allowExtra) 
    	throws IllegalArgumentException {
    	    String t;
    		int enumCounter, tokenCounter;
			boolean areValid = true;
			String exceptMsg = "";
			if (attributeDescription == null) {
			   throw new IllegalArgumentException("Attributes description array can't be null");
			}
			for (int i=0; i<attributeDescription.length; i++) {
                if (attributeDescription[i] == null || trimSpaces(attributeDescription[i]).equals("")) {
                	throw new IllegalArgumentException("Attribute name strings within attributes description array can't be null, empty or only spaces");
                }
			}
    	    this.attributes = new String[attributeDescription.length];
    	    this.enumValues = new String[attributeDescription.length][];
    		this.type = new byte[attributeDescription.length];
    		this.isMandatory = new boolean[attributeDescription.length];
    		this.allowExtra = allowExtra;
    		for (int i=0; i<attributeDescription.length; i++) {
    		   // Delimiters are returned as tokens, so "name|a|b|" yields name, |, a, |, b, | (6
    		   // tokens). Token position then tells names, separators and values apart.
    		   tokenizer = new StringTokenizer(attributeDescription[i], "|", true);
    		   // Holds the total token count only until case 3, where it becomes the fill index
    		   // for enumValues.
    		   enumCounter = tokenizer.countTokens();
    		   tokenCounter = 0;
    		   boolean isInt = false;
    		   type[i] = TEXT;
    		   // Once an attribute is found to be INT its remaining tokens are ignored. After the
    		   // first error, later descriptions are still given arrays, but their tokens are
    		   // never read.
    		   while (tokenizer.hasMoreTokens() && areValid && !isInt) {
    		   	   tokenCounter++;
    		   	   t = trimSpaces(tokenizer.nextToken());
    		   	   switch(tokenCounter) {
    		   	   	 case 1:
    		   	   	    if (t.equals("|")) {
    		   	   	    	areValid = false;
    		   	   	    	exceptMsg += "Must provide a name for the attribute["+i+"] before the '|' symbol. "+
    		   	   	    				 "Malformed attribute enumerated description '"+
    		   	                         attributeDescription[i]+"'. ";
    		   	   	    } else {
    		   	   	         // A trailing '*' marks the attribute as optional
    		   	   	         switch(t.charAt(t.length()-1)) {
    		   	   	             case '*':
    							        t = t.substring(0, t.length()-1);
    								    isMandatory[i] = false;
    								    break;
    							 default:
    								    isMandatory[i] = true;
    								    break;
    							}
    		   	   	        attributes[i] = t;
    		   	   	   	}
    		   	   	    break;
    		   	   	 case 2:
    		   	   	 	// Any second token makes the attribute an enumeration unless case 3 then
    		   	   	 	// turns it into INT. Because of that, "name|" alone is left as TEXT_ENUM
    		   	   	 	// with enumValues[i] still null.
    		   	   	 	type[i] = TEXT_ENUM;
    		   	   	 	if (!t.equals("|")) {
    		   	   	 		areValid = false;
    		   	   	 		exceptMsg += "Unexpected token ("+t+"). ";
    		   	   	 	}
    		   	   	 	break;
    		   	   	 case 3:
    		   	   	    // Two separators in a row, as in "name||", mean the value only has to
    		   	   	    // parse as an int.
    		   	   	    if (t.equals("|")) {
    		   	   	    	type[i] = INT;
    		   	   	    	isInt = true;
    		   	   	    	break;
    		   	   	    }
    		   	   	    // A well-formed enumeration always has an even token count: the name, then
    		   	   	    // one value and one '|' per entry. An odd count means a missing trailing
    		   	   	    // '|' or a doubled separator.
    		   	   	    if (enumCounter%2 == 1) {
    		   	   	        areValid = false;
    	    				    exceptMsg += "Malformed attribute enumerated "+
    	    			                 "description '"+
    	    			                 attributeDescription[i]+
                                 "'. Values must be separated by a "+
                                 "single '|' symbol, and must end "+
                                 "with the same '|' symbol (no spaces"+
                                 " at the end). ";
    		   	   	    	break;
    		   	   	    }
    		   	   	    // Worked example: 6 tokens for "name|a|b|" give (6-2)/2 = 2 slots.
    		   	   	    enumValues[i] = new String[(enumCounter-2)/2];
    					enumCounter = 0;
    		   	   	 	enumValues[i][enumCounter++] = t;
    		   	   	 	break;
    		   	   	 default:
    		   	   	 	// From token 4 on, even positions must be separators and odd positions
    		   	   	 	// must be values. A '|' at an odd position means two separators in a row,
    		   	   	 	// such as "a||b".
    		   	   	 	if ((tokenCounter%2 == 1) && t.equals("|")) {
    		   	   	 		areValid = false;
    		   	   	        exceptMsg += "Malformed attribute enumerated "+
    	    			                 "description '"+
    	    			                 attributeDescription[i]+
         						         "'. Values must be separated by a "+
         						         "single '|' symbol, and must end "+
         						         "with the same '|' symbol (no spaces"+
         						         " at the end). ";
    		   	   	 		break;
    		   	   	 	}
    		   	   	 	if (!t.equals("|")) {
    		   	   	 	   enumValues[i][enumCounter++] = t;
    		   	   	 	}
    		   	   	 	break;
    		   	   }
    		   }
    		   tokenizer = null;
    		}
            if (tracer.isOn()) {
            	t ="";
            	for (int i=0; i<attributes.length; i++) {
                	t += ((i==0)? "" : " ")+attributes[i] +
                	 	 ((isMandatory[i])? "" :"*")+
                	 	 ((type[i]==INT)? "||" :"");
                	if (type[i]==TEXT_ENUM) {
                		t += "|";
                	    for (int j=0; j<enumValues[i].length; j++) {
                		   t += enumValues[i][j]+"|";
                	    }
                	}
            	}
            	tracer.println(3, "    Attributes rule: {"+t+"}");
                tracer.println(3, "    Extra attributes are"+
                               (allowExtra ? "" : " NOT")+
                               " allowed"); 
           }
    		// The whole description array is parsed before throwing, so exceptMsg can report every
    		// malformed entry at once.
    		if (!areValid) {
                throw new IllegalArgumentException(exceptMsg);
    		}
    	}
    
    	public boolean validate(NamedNodeMap attr) {
			// attr is dereferenced directly, so it must be the map of an element node. validates()
			// only calls this for ELEMENT_NODE, where getAttributes returns a map.
			int attrSize = attr.getLength();
			int attrIndex = 0;
			boolean isValid = true;
			boolean[] pendingAttrib = new boolean[this.isMandatory.length];
			
            if (tracer.isOn()) {
            	String r = "";
            	String a = "";
            	for (int i=0; i<attr.getLength(); i++) {
                	a +=attr.item(i).getNodeName()+":'"+attr.item(i).getNodeValue()+"'"+
                    ((i==attr.getLength()-1)? "" : ", ");
            	}
            	for (int i=0; i<attributes.length; i++) {
                	r += ((i==0)? "" : " ")+attributes[i] +
                	 	 ((isMandatory[i])? "" :"*")+
                	 	 ((type[i]==INT)? "||" :"");
                	if (type[i]==TEXT_ENUM) {
                		r += "|";
                	    for (int j=0; j<enumValues[i].length; j++) {
                		   r += enumValues[i][j]+"|";
                	    }
                	}
            	}
            	tracer.println(3, tracerIndent+">>Validating attributes: {"+a+
           				   "} with the following rule: {"+r+"}, and"+
           				   (allowExtra ? "" : " NOT")+
           				   " allowing extra attributes.");
            }
            // Every mandatory attribute starts out pending and is cleared when it is found with a
            // valid value. Optional attributes never start pending.
            System.arraycopy(isMandatory, 0, pendingAttrib, 0, isMandatory.length);
			// The loop stops at the first extra or invalid attribute, so later attributes are not
			// checked or traced.
			for (int i=0; i<attrSize && isValid; i++) {
				attrIndex = getAttributeIndex(attr.item(i).getNodeName());
				if (attrIndex == -1) {
					isValid = allowExtra;
                    if (tracer.isOn()) {
                        tracer.println(3, tracerIndent
                        			   +"  Extra attribute ("+
                        			   attr.item(i).getNodeName()+
	                        		   (isValid ? ") allowed, continue [->]" : 
                        			    ") is not allowed, not valid attribute set [X]"));
                    }
				} else {
					isValid = isValidValue(attrIndex, attr.item(i).getNodeValue());
					// A present but invalid value leaves the attribute pending. The element is
					// already rejected at that point, because isValid is false.
					pendingAttrib[attrIndex] = !isValid;
                    if (tracer.isOn()) {
                        tracer.println(3, tracerIndent
                        			   +"  Value: '"+
                        			   attr.item(i).getNodeValue()+
	                        		   "' is "+(isValid ? "" : "NOT ")+
    	                    		   "valid for attribute >"+attr.item(i).getNodeName()+
        	                		   (isValid ?  "<, continue [->]" :
        	                			"<, not valid attribute set [X]"));
                    }
				}
			}
			// Any mandatory attribute that never appeared makes the attribute set invalid.
			for (int i=0; i<pendingAttrib.length && isValid; i++) {
				if (pendingAttrib[i]) {
                    if (tracer.isOn()) {
                        tracer.println(3, tracerIndent
                        			   +"  Mandatory attribute >"+
                        			   attributes[i]+
                        			   "< was not found, not valid attribute set [X]");
                    }
					isValid = false;
				}
			}
            if (tracer.isOn()) {
                tracer.println(3, tracerIndent+"<<Attribute-set is "+
                			   (isValid ? "valid [OK]" : "invalid [xx]"));
            }
    		return isValid;
    	}
    	
    	protected int getAttributeIndex(String attribName) {
		   int ret = -1;
		   // A null name never matches and returns -1, so it is treated as an extra attribute.
		   for (int i=0; i<attributes.length	&& ret == -1 && attribName != null; i++) {
		   	   if (attributes[i].equals(attribName)) {
		   	       ret = i;	
		   	   }
		   }
		   return ret;
		}

    	protected boolean isValidValue(int attIndx, String value) {
    	   boolean ret= false;
    	   // An index outside the declared attributes yields false rather than throwing.
    	   if (attIndx < type.length) {
    	       switch(type[attIndx]) {
    	          case TEXT:
    	          	 ret = true;
    	          	 break;
    	          case TEXT_ENUM:
    	          	 // Enumeration matching is exact and case-sensitive. A null value never
    	          	 // matches, because equals is called on the stored value.
    	          	 for (int i=0; i<enumValues[attIndx].length && !ret; i++) {
    	          	 	if (enumValues[attIndx][i].equals(value)) {
    	          	 	    ret = true;
                        }
                     }
                     if (tracer.isOn() && !ret) {
                     	String e = "";
                        for (int i=0; i<enumValues[attIndx].length && !ret; i++) {
                     	    e +=((i==0)? "|" : "")+enumValues[attIndx][i]+"|";
                        }
                        tracer.println(3, tracerIndent
                        			   +"  Could not find '"+value+
                        			   "' in enumeration list: {"+e+"}");
                     }
    	             break;
    	          case INT:
    	          	 try {
    	          	 	// Only the ability to parse matters; the number itself is discarded.
    	          	 	// Integer.parseInt throws NumberFormatException for null, empty, decimal
    	          	 	// or out-of-int-range text, so all of those are rejected.
    	          	 	Integer.parseInt(value);
    	          	 	ret = true;
    	          	 	break;
    	          	 } catch (NumberFormatException nfe) {
                        if (tracer.isOn()) {
                            tracer.println(3, tracerIndent
                            			   +"  Could not convert '"+value+
                            			   "' to an int!");
                        }
    	          	 	ret = false;
    	          	 	break;
    	          	 }
    	       }
			}
			return ret;
		}
	}
}
