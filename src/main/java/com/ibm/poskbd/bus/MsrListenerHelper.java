package com.ibm.poskbd.bus;

import com.ibm.pattern.EventListenerHelper;
import com.ibm.poskbd.event.MsrEvent;
import com.ibm.poskbd.event.MsrListener;

import java.util.List;

/**
 * The <code>MsrListenerHelper</code> type is an <code>EventListenerHelper</code>
 * type for managing event listeners and firing events for objects implementing the
 * <code>MsrListener</code> interface.
 */
public class MsrListenerHelper extends EventListenerHelper implements MsrListener {
	public void msrDataReceived(MsrEvent event) {
		// The event is queued on the helper's timer, so listeners run asynchronously and in
		// arrival order relative to other tasks.
		addTimerTask(new MsrTask(event));
	}
	
	private class MsrTask extends HelperTask {
		public MsrTask(MsrEvent event) {
			super(event);
		}
		
		public void run() {
			// The listener list is read when the task runs, so listeners added after the event was
			// queued still receive it.
			List list = getEventListeners();
			for (int i=0; i<list.size(); i++) {
				((MsrListener) list.get(i)).msrDataReceived((MsrEvent) eventObject);
			}
		}
	}
}
