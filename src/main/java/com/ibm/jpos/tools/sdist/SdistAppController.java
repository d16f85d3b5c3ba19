/*
 * Turns wizard button commands into navigation. Cancel closes the view with code 1. Previous and
 * next move to panel IDs that the current panel supplies. Next with no following panel asks the
 * model whether to finish, then closes with code 2. The controller holds no state of its own; it
 * reads the model and current panel through the view each time.
 */
package com.ibm.jpos.tools.sdist;

import com.ibm.jpos.tools.sdist.panels.SdistAppPanel;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SdistAppController implements ActionListener {

	public SdistAppController(SdistAppView view) {
		super();
		myView = view;
	}

	public void actionPerformed(ActionEvent e) {
		if (tracer.isOn())
			tracer.println(3,
					"-->actionPerformed " + e.getActionCommand());
		// Commands other than these three fall through and are only traced.
		if (e.getActionCommand().equals("CMDCANCEL")) {
			myView.close(1);
		} else if (e.getActionCommand().equals("CMDPREV")) {
			handleCmdPrev();
		} else if (e.getActionCommand().equals("CMDNEXT")) {
			handleCmdNext();
		}

		if (tracer.isOn())
			tracer.println(3,
					"<--actionPerformed");
	}

	private void handleCmdNext() {
		if (tracer.isOn())
			tracer.println(3, "-->handleCmdNext");
		SdistAppModel model = myView.getModel();
		SdistAppPanel panel = model.getCurrentPanel();
		String nextPanel = panel.getNextPanelID();

		// A null next ID marks the last panel, so next acts as finish.
		if (nextPanel == null) {
			//next panel is not defined, touch finish, so ask to close
			if (model.close(2)) {
				myView.close(2);
			} else {
				// If the model declines to close, the wizard stays on the current panel and the
				// exit trace is skipped.
				return;
			}
		} else {
			myView.setCurrentPanel(nextPanel);
		}
		if (tracer.isOn())
			tracer.println(3, "<--handleCmdNext");
	}

	private void handleCmdPrev() {
		if (tracer.isOn())
			tracer.println(3, "-->handleCmdPrev");
		SdistAppModel model = myView.getModel();
		SdistAppPanel panel = model.getCurrentPanel();
		myView.setCurrentPanel(panel.getPrevPanelID());
		if (tracer.isOn())
			tracer.println(3, "<--handleCmdPrev");
	}

	private SdistAppView myView = null;
	private Tracer tracer = TracerFactory.getInstance().createTracer("SDIST",
			"SdistAppController");
}
