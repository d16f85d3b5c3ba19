/*
 * Shows a split pane with a navigation tree on the left and the chosen sub-panel on the right. It
 * acts as one SdistAppPanel toward the wizard by forwarding its lifecycle calls to whichever
 * sub-panel the model marks as current. The constructor registers sub-panels in a
 * SdistPnlMainDetailModel keyed by id, builds the tree, then shows the tracing panel. A tree
 * selection uses the node's text as the model key, so node labels must match registered ids.
 */
package com.ibm.jpos.tools.sdist.panels;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * subsystem panel for the main panel, it has a container to show every sub-option
 */
public class SdistPnlMainDetailPanel extends javax.swing.JPanel 
implements SdistAppPanel {
		private JSplitPane jSplitPane;
		

		private JTree jTreeMnu;
		
		public SdistPnlMainDetailPanel() {
			myModel = new SdistPnlMainDetailModel();
			myModel.addPanel("JavaPOSPnl", new SdistPnlJavaPOSTracing());
			// The root must exist before initGUI, which builds the JTree on it; its label
			// "JavaPOS" is the same text as SdistPnlTracing.PANEL_ID, so selecting it maps to that
			// panel.
			root = new DefaultMutableTreeNode("JavaPOS");		
			myModel.addPanel(SdistPnlTracing.PANEL_ID, new SdistPnlTracing() );
			initGUI();
			try {
				myModel.setCurrentPanel(SdistPnlTracing.PANEL_ID);
				// Registered panels are cast to JPanel here, so each must be a JPanel; a failure
				// here is only traced.
				jSplitPane.setRightComponent((javax.swing.JPanel)myModel.getCurrentPanel() );
			} catch (Exception e) {
				tracer.println(e.getMessage());
			}
		}
		
		private void initGUI() {
			try {
				this.setPreferredSize(new java.awt.Dimension(652, 411));
				GridLayout thisLayout = new GridLayout(1, 1);
				thisLayout.setColumns(2);
				thisLayout.setHgap(5);
				thisLayout.setVgap(5);
				this.setLayout(thisLayout);				
				{
					jSplitPane = new JSplitPane();
					this.add(jSplitPane);
					jSplitPane.setPreferredSize(new java.awt.Dimension(664, 411));
					{
						jTreeMnu = new JTree(root){
							public Insets getInsets(){
								return new Insets(5,5,5,5);
							}
						};
						jSplitPane.add(jTreeMnu, JSplitPane.LEFT);
						jTreeMnu.addTreeSelectionListener(new TreeSelectionListener() {
							public void valueChanged(TreeSelectionEvent evt) {
								jTreeMnuValueChanged(evt);
							}
						});
					}
				}				
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	
	public String getNextPanelID() {
		return null;
	}

	/**
	 * Going back from this panel returns to the main menu panel.
	 */
	public String getPrevPanelID() {
		return SdistPnlMainPanel.PANEL_ID;
	}

	public boolean beforeHidePanel() {
		// Forwards to the current sub-panel, so the model must have a current panel before the
		// wizard calls any lifecycle method; the constructor sets one.
		return myModel.getCurrentPanel().beforeHidePanel();
	}

	public boolean beforeShowPanel() {
		return myModel.getCurrentPanel().beforeShowPanel();	
	}

	public void afterShowPanel() {
		myModel.getCurrentPanel().afterShowPanel();
	}

	private void jTreeMnuValueChanged(TreeSelectionEvent evt) {
		TreePath selPath = jTreeMnu.getSelectionPath();
		if (selPath == null)
			return;
		Object sel = selPath.getLastPathComponent();
		if (sel == null)
			return;
		
	    String key = sel.toString();
		if (tracer.isOn())
			tracer.println(	3, "-->setCurrentPanel");		
		if (key == null){
			if (tracer.isOn())
				tracer.println(	3, "<--setCurrentPanel");							
		}
		    
		// 1] Hide the current
		SdistAppPanel oldPanel = myModel.getCurrentPanel();
		// Reselecting the shown panel, for example the root "JavaPOS" while SdistPnlTracing is
		// current, returns here with no lifecycle calls.
		if (oldPanel.getID().equalsIgnoreCase(key))
			return;
		if (oldPanel != null){
			oldPanel.beforeHidePanel();
		}
		try {
			// Throws for an id with no registered panel; the handler then returns with the old
			// panel still displayed, though its beforeHidePanel has already run.
			myModel.setCurrentPanel(key);
		} catch (Exception e) {
			if (tracer.isOn())
				tracer.println(2, "<--setCurrentPanel:" + e.getStackTrace());
		  return;	
		}		
		
		// The boolean results of beforeHidePanel and beforeShowPanel are not checked here, so a
		// sub-panel cannot stop a swap made from the tree.
		myModel.getCurrentPanel().beforeShowPanel();
		// show the new current panel
		jSplitPane.setRightComponent((javax.swing.JPanel)myModel.getCurrentPanel() );
		
		myModel.getCurrentPanel().afterShowPanel();
		if (tracer.isOn())
			tracer.println(	3, "<--setCurrentPanel");		
	}
	
	public String getID() {
		return PANEL_ID;
	}
	
	private SdistPnlMainDetailModel myModel = null;

	// JavaPOS tracing menu
	DefaultMutableTreeNode mnuTracing = null;
	public static final String PANEL_ID = "PNLSUBSYSTEM";
	private DefaultMutableTreeNode root = null;
	
	private Tracer tracer =TracerFactory.getInstance().createTracer("SDIST", "SdistMainPnl" );
	
}
