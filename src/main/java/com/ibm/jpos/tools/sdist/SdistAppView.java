/*
 * Builds the wizard dialog: a CardLayout centre panel holding the wizard pages, with Back, Next
 * and Cancel buttons along the bottom whose actions go to SdistAppController. Each page is
 * registered both in the card panel and in the singleton SdistAppModel under the same key, and the
 * model remembers which page is current. Switching pages first lets the old page refuse to be
 * hidden, then updates the model, which calls ProcessEvent back here to reset the buttons, and
 * only then shows the new card. Pages and the controller change button text and state by sending
 * events through ProcessEvent.
 */
package com.ibm.jpos.tools.sdist;

import com.ibm.jpos.tools.sdist.panels.SdistAppPanel;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Event;
import java.awt.Insets;
import java.awt.event.WindowAdapter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Extends WindowAdapter so the view itself can be registered as the window listener of its own
 * dialog in initGUI.
 */
public class SdistAppView extends WindowAdapter {

	/**
	 * Creates a <code>SdistAppView</code> object
	 * @param   owner           Owner of the dialog
	 */
	public SdistAppView(JFrame owner) {

		if(tracer.isOn())
			tracer.println(3,"-->SdistAppView");
		// The model is a singleton, so every view shares one panel map and one current panel;
		// setView makes the model send its panel-change events to this view.
		myModel = SdistAppModel.getInstance();
		myModel.setView(this);
		myDlg = new JDialog(owner);
		// The size is set before centring so the centring call works with the final dialog size.
		myDlg.setSize(754, 520);
		SdistBaseFrame.center(myDlg);
		
		// Must run before addPanel or setCurrentPanel, because both use the card panel and buttons
		// created there.
		initGUI();

		if(tracer.isOn())
			tracer.println(3,"<--SdistAppView");
	}
	
	/**
	 * Adds a panel to the view
	 * @param   key     String key identifying the panel
	 * @param   pnl     SdistAppPanel to be added to the model
     */
	public void addPanel(Object key, SdistAppPanel pnl) {

		if(tracer.isOn())
			tracer.println(3,"-->addPanel " +
				((String) key));
		// The key is passed as the CardLayout constraint, which must be a String, and is also the
		// model's map key; pnl must be a JPanel or this cast fails.
		panel.add((JPanel) pnl, key);
		myModel.addPanel(key, pnl);
		if(tracer.isOn())
			tracer.println(3,"<--addPanel");
	}
	
	/**
	 * Sets a panel as the current panel
	 * @param   key     String key identifying the panel
	 */
	public void setCurrentPanel(Object key) {
		SdistAppPanel oldPanel;

		if(tracer.isOn())
			tracer.println(3,"-->setCurrentPanel");
		// A null key means there is no page to go to, so the whole dialog is closed with
		// RTN_ERROR.
		if (key == null) {
			if(tracer.isOn())
				tracer.println(3,"<--setCurrentPanel");
			close(SdistConst.RTN_ERROR);
			return;
		}
		oldPanel = myModel.getCurrentPanel();
		if (oldPanel != null) {
			// A page that returns false here vetoes the switch, and it stays on screen.
			if (oldPanel.beforeHidePanel() == false)
				return;
		}
		try {
			// Throws when no page was added under key; the catch then returns, leaving the
			// previous page current and visible. On success the model sends EVENT_PANEL_CHANGED
			// back to ProcessEvent, so the buttons are reset before beforeShowPanel, and the new
			// page can still change them afterwards.
			myModel.setCurrentPanel(key);
		} catch (Exception e) {
			if(tracer.isOn())
				tracer.println(2,"<--setCurrentPanel:" +
					e.getStackTrace());
			return;
		}
		myModel.getCurrentPanel().beforeShowPanel();
		// CardLayout looks cards up by name, so key.toString() must equal the key given to
		// addPanel.
		cardLayout.show(panel, key.toString());
		myModel.getCurrentPanel().afterShowPanel();
		if(tracer.isOn())
			tracer.println(3,"<--setCurrentPanel");
	}
	
	/**
	 * Process the events received by the model
	 * @param   event           An Event object see Event.java
	 * @param   oldPanel        The panel referenced by the event
	 * @param   newPanel        New panel selected for activation
	 */
	public void ProcessEvent(Event event, SdistAppPanel oldPanel, SdistAppPanel newPanel) {

		if(tracer.isOn())
			tracer.println(3,"-->processEvent");

		// For the text events event.arg must be a String, and for the enable events a Boolean, or
		// the cast fails; ids with no case here are ignored.
		switch (event.id) {
		case SdistConst.EVENT_SET_NEXT_TEXT:
			nextButton.setText((String) event.arg);
		break;
		case SdistConst.EVENT_SET_BACK_TEXT:
			backButton.setText((String) event.arg);
		break;
		case SdistConst.EVENT_SET_CANCEL_TEXT:
			cancelButton.setText((String) event.arg);
		break;
		case SdistConst.EVENT_NEXT_ENABLED:
			nextButton.setEnabled(((Boolean) event.arg).booleanValue());
		break;
		case SdistConst.EVENT_CANCEL_ENABLED:
			cancelButton.setEnabled(((Boolean) event.arg).booleanValue());
		break;	
		case SdistConst.EVENT_BACK_ENABLED:
			backButton.setEnabled(((Boolean) event.arg).booleanValue());
		break;	
		case SdistConst.EVENT_PANEL_CHANGED:
      		updateMainButtons();
		break;
		}

		if(tracer.isOn())
			tracer.println(3,"<--processEvent");
	}	

	public void close(int code) {
		// Only RTN_FINISH shows a message, chosen by the model's mode; cancel and error close the
		// dialog without one.
		if ((code == SdistConst.RTN_FINISH)) {
			if (myModel.getMode() == SdistAppModel.MODE_ENDSESSION)
				JOptionPane.showMessageDialog(null, "Session files generated in " + myModel.getSessionFilesPath(), "Information", JOptionPane.INFORMATION_MESSAGE);
			if (myModel.getMode() == SdistAppModel.MODE_STARTSESSION)
				JOptionPane.showMessageDialog(null, "Trace configuration updated.", "Information", JOptionPane.INFORMATION_MESSAGE);
		}
		myDlg.dispose();
	}

	/**
	 * Returns the SdistAppModel object associate with this view
	 */
	public SdistAppModel getModel() {
		return myModel;
	}
	
	/**
	* Returns the main dialog used by this frame
	*/
	public JDialog getDialog() {
		return myDlg;
	}

	private void initGUI() {
		myController = new SdistAppController(this);

		myDlg.getContentPane().setLayout(new BorderLayout());
		myDlg.addWindowListener(this);
		JPanel buttonPanel = new JPanel();
		JSeparator separator = new JSeparator();
		Box buttonBox = new Box(BoxLayout.X_AXIS);
	
		panel = new JPanel();
		panel.setBorder( new EmptyBorder(new Insets( 5, 10, 5, 10)));
		cardLayout = new CardLayout();
		panel.setLayout(cardLayout);

		backButton = new JButton();
		nextButton = new JButton();
		cancelButton = new JButton();

		backButton.setActionCommand(SdistConst.CMD_PREV);
		nextButton.setActionCommand(SdistConst.CMD_NEXT);
		cancelButton.setActionCommand(SdistConst.CMD_CANCEL);

		backButton.addActionListener(myController);
		nextButton.addActionListener(myController);
		cancelButton.addActionListener(myController);

		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(separator, BorderLayout.NORTH);
		
		buttonBox.setBorder( new EmptyBorder(new Insets( 5, 10, 5, 10)));
		buttonBox.add(backButton);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(nextButton);
		buttonBox.add(Box.createHorizontalStrut(40));
		buttonBox.add(cancelButton);

		buttonPanel.add(buttonBox, BorderLayout.EAST);

		myDlg.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		myDlg.getContentPane().add(panel, BorderLayout.CENTER);
	}

	private void updateMainButtons() {
		SdistAppPanel pnl;

		pnl =  myModel.getCurrentPanel();
		if (pnl == null)
			return;
		//	Cancel button text is always reset
		cancelButton.setText(SdistConst.MSG_BTN_CANCEL);

		backButton.setText(SdistConst.MSG_BTN_PREV);
		// Back is enabled only when the page names a previous page.
		backButton.setEnabled(pnl.getPrevPanelID() != null);

		// On the last page the label becomes Finish, but the enabled state is left as it was, so a
		// Next button that a page disabled stays disabled.
		if (pnl.getNextPanelID() != null) {
			nextButton.setEnabled(true);
			nextButton.setText(SdistConst.MSG_BTN_NEXT);
		} else
			nextButton.setText(SdistConst.MSG_BTN_FINISH);
	}

	private SdistAppModel myModel;
	private JDialog myDlg;
	private JPanel panel;
	private CardLayout cardLayout;

	private SdistAppController myController;
	private JButton backButton;
	private JButton nextButton;
	private JButton cancelButton;
	private Tracer tracer = TracerFactory.getInstance().
								createTracer("SdistAppView");
}
