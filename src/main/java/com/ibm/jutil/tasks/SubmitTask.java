/*
 * Wraps one data object together with a SubmitTaskScheduler so that running the task passes the
 * object to that scheduler's submitter. Tasks normally come from the shared static pool through
 * createTask, which fills in the object, scheduler and clearable flag on a pooled instance. When
 * executeTask succeeds, the task returns itself to the same pool, and the pool's clean call nulls
 * its fields. The data object and scheduler must be set before execute runs.
 */
package com.ibm.jutil.tasks;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;

import java.util.ConcurrentModificationException;

/**
 * The SubmitTask is a AbstractTask that submits a data object through the submitter of a SubmitTaskScheduler.
 */
public class SubmitTask extends AbstractTask implements RecyclableObject {


    /**
     * Constructs a new SubmitTask.
     * @param x Object X. To be submitted.
     * @param s SubmitTaskScheduler. To schedule the work to be done.
     * @param clearable . the clearable flag of this task.
     */
    public SubmitTask(Object x, SubmitTaskScheduler s, boolean clearable) {
        setDataObject(x);
        setScheduler(s);
        clearAble = clearable;
    }

    /**
     * Default Constructor.
     */
    protected SubmitTask() {
    }

    public boolean isClearAble() {
        return clearAble;
    }

    public void setDataObject(Object x) {
        object = x;
    }

    public void setScheduler(SubmitTaskScheduler scheduler) {
        submit = scheduler;
    }

    /*-------------------------------- RecyclableObject Interface Protocol --- Begin --*/

    public void recycle() {
        // Hands the task back to the shared factory first and only then marks it recycled.
        getRecycleFactory().recycle(this);
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void clean() {
        submit = null;
        object = null;
        // Resetting clearAble here means a task reused from the pool takes its flag only from
        // createTask.
        clearAble = false;
        cleaned = true;
    }

    public boolean isCleaned() {
        return cleaned;
    }

    public RecycleFactory getRecycleFactory() {
        return factory;
    }

    public static SubmitTask createTask(Object x, SubmitTaskScheduler s, boolean clearable) {
        return factory.createTask(x, s, clearable);
    }

    public RecyclableObject.CtorArg createCtorArg(String name, Object value) throws IllegalArgumentException {
        // No constructor arguments are supported, so this always yields null.
        return null;
    }

    /*-------------------------------- RecyclableObject Interface Protocol --- end --*/

    protected void executeTask() throws Exception {
        // If the submitter throws, recycle is skipped and AbstractTask.execute stores the
        // exception, so the task stays out of the pool.
        submit.getSubmitter().submit(object);
        recycle();
    }

    public static class Creator implements RecycleFactory.CreateMethod {
        public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory) {
            // The pool builds only blank tasks; createTask supplies the data afterwards.
            return new SubmitTask();
        }

        public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs, RecycleFactory recycleFactory)
                throws RecycleFactoryException {
            // Creation with arguments always fails, so the pool relies on the no-argument method
            // above.
            throw new RecycleFactoryException("Parameters not supported");
        }

        public Object getSrc() {
            return src;
        }

        Object src = null;
    }

    public static class TaskFactory extends AbstractPoolFactory {

        protected TaskFactory(RecycleFactory.CreateMethod creator) {
            super(creator, INIT_FACTORY_SIZE, INCREMENTAL_SIZE, 0.5F);
        }

        public synchronized SubmitTask createTask(Object x, //data object to submit
                                                   SubmitTaskScheduler s, //The scheduler
                                                   boolean clearable) { // boolean clearable.
            // The loop keeps calling takeFromPool while it throws ConcurrentModificationException
            // or returns null, and the method is synchronized so that each factory serves one
            // caller at a time.
            SubmitTask ret = null;
                // Retry until the pool hands out a task
                while(ret == null) {
                    try {
                        ret = (SubmitTask)super.takeFromPool();
                    }catch(ConcurrentModificationException cme) {
                        continue;
                    }
                }

                // All three fields are overwritten because a pooled task may still hold values
                // from its last use.
                ret.setDataObject(x);
                ret.setScheduler(s);
                ret.clearAble = clearable;
                return ret;
        }

        public static final int INIT_FACTORY_SIZE = 9;
        public static final int INCREMENTAL_SIZE = 3;
    }

    /**
     * One factory shared by every createTask call.
     */
    public static TaskFactory factory =  new TaskFactory(new Creator());
    private SubmitTaskScheduler submit = null;
    protected Object object = null;
    private boolean clearAble = false;
    private boolean cleaned = false;
    private boolean recycled = false;
}
