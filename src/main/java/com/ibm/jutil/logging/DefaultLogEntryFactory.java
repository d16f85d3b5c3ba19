package com.ibm.jutil.logging;

/**
 *
 * This is the default LogEntry factory; all behaviour comes from
 * AbstractLogEntryFactory.
 **/
public class DefaultLogEntryFactory
       extends AbstractLogEntryFactory
       implements LogEntryFactory
{
/**
 * All behaviour is inherited; the base constructor preallocates the entry queue.
 */
public DefaultLogEntryFactory() { super(); }
}
