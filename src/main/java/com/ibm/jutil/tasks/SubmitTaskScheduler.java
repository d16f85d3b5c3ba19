package com.ibm.jutil.tasks;

import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.DefaultQueue;
import com.ibm.jutil.Queue;

import java.util.List;

/**
 * A simple scheduler of SubmitTasks, allows the user to push straight
 * into the queue and then pop an item off to be executed at a later
 * stage by a Submitter.
 */
public class SubmitTaskScheduler extends FifoScheduler{

    public static interface Submitter {
        void submit(Object o);
    }

    protected Submitter submitter = null;
    protected String getOtherData() {
        StringBuffer sb = new StringBuffer();
        sb.append("    <queue count = "+taskCount()+"/>\n");
        if( null != getLastTaskException()) {
            // Only adds the exception line when one exists, so the inner "none" branch is never
            // reached here.
            sb.append("    <lastTaskException.message = "+( null == getLastTaskException() ? "none" : getLastTaskException().getMessage() ) +"/>\n");
        }
        return sb.toString();
    }

    public boolean isEmpty() {
        return getQueue().isEmpty();
    }

    public int taskCount() {
        return getQueue().size();
    }

    public SubmitTaskScheduler() {
    }

    public void setSubmitter(Submitter s) {
		submitter = s;
	}

    /**
	 * This method throws an exception
	 */
	public void post(Task task) throws IllegalArgumentException {
        throw new IllegalArgumentException();
    }

    public Submitter getSubmitter() {
		return submitter;
	}

	/**
	 * Calls made with a static type of SubmitTask resolve to this overload, not post(Task). The
	 * task is bound to this scheduler before it is queued.
	 */
	public void post(SubmitTask task) {
        task.setScheduler(this);
        super.post(task);
    }


    public void post(final Object p_task, final boolean p_clearAble) {
        SubmitTask st;
        st = SubmitTask.createTask(p_task, this, p_clearAble);
        super.post(st);
    }

	public void clearOutput() {
		((ExtendedQueue)getQueue()).clear();
	}

    /**
     * Jumps ahead of every pending task. The push and the notifyAll happen under postLock, so a
     * thread waiting on that lock wakes up and sees the new head.
     */
    public void postImmediate(final Object p_task, final boolean p_clearAble) {
        SubmitTask st;
        st = SubmitTask.createTask(p_task, this, p_clearAble);
        synchronized (postLock) {
            ((ExtendedQueue) getQueue()).pushFront(st);
            postLock.notifyAll();
        }
    }

    protected Queue getQueue() {
        // Built lazily, so the queue is always an ExtendedQueue. The casts in clearOutput and
        // postImmediate rely on this.
        if ( null == queue ) {
            queue = new ExtendedQueue();
        }
        return queue;
    }

    class ExtendedQueue extends DefaultQueue {
       /**
        * remove items from the queue that are clearable
        */
       public void clear() {
          List l = getList();
          synchronized (l) {
             // The index is only advanced when nothing was removed, because a removal shifts the
             // next element into slot i. Non-clearable tasks keep their order.
             for (int i = 0; i < l.size(); ) {
                SubmitTask sta = (SubmitTask)l.get(i);
                if (sta.isClearAble()) {
                   l.remove(sta);
                   continue;
                }
                i++;
             }
          }
       }

       /**
        * push a new SubmitTask object straight into the
        * front of the queue
        * @param o the Object to be pushed into the front of the Queue
        */
       public void pushFront(Object o) {
          getList().add(0, o);
       }
    }

    /**
     * Stops its scheduler when executed. Other threads block in waitForExecute until the executed
     * flag is set.
     */
    class Killer extends AbstractTask {
       Killer(SubmitTaskScheduler scheduler) {
          parent = scheduler;
       }

       public void waitForExecute() {
          executed.waitForTrue(-1);
       }

       public void executeTask() {
          parent.stop();
          executed.set(true);
       }

       SubmitTaskScheduler parent = null;
       BooleanMonitor executed = new BooleanMonitor(false);
    }
}
