package com.ibm.poskbd.bus;

import com.ibm.pattern.EventListenerHelper;
import com.ibm.poskbd.event.StatusEvent;
import com.ibm.poskbd.event.StatusListener;

import java.util.List;

/**
 * The <code>StatusListenerHelper</code> type is an <code>EventListenerHelper</code>
 * type for managing event listeners and firing events for objects implementing the
 * <code>StatusListener</code> interface.
 */
public class StatusListenerHelper extends EventListenerHelper implements StatusListener {
	public void statusReceived(StatusEvent event) {
		// The event is handed to a timer task; listeners are not called on the reporting thread.
		addTimerTask(new StatusTask(event));
	}
	
	private class StatusTask extends HelperTask {
		public StatusTask(StatusEvent event) {
			super(event);
		}
		
		public void run() {
			// The listener list is taken when the task runs, not when the status was received.
			List list = getEventListeners();
			for (int i=0; i<list.size(); i++) {
				((StatusListener) list.get(i)).statusReceived((StatusEvent) eventObject);
			}
		}
	}
}
