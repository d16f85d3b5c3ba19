package com.ibm.jpos.tools.sdicc;

import java.util.Observer;

import javax.swing.JComponent;

/**
 * All plugins have to implement this interface. Each plugin has an init() and a end() method.
 * <p>All visual plugin implements this interface too.
 * Since we can not have a double inheritance in java
 * we deal with the fact that observable is a class with
 * the Observable/Observer design pattern. Same way the user
 * interface needs to extand a class and we can't really deal
 * with multiple dynamic inheritance, let's assume our interface
 * changes to it's state (likely it should but sometimes it might
 * not).
 */
public interface Plugin {	
    /** initialization code for the plugin */
    public void init();

    /** termination code for the plugin */
    public void end();
    
    /**
     * Return the name of the Plugin that will appear in the tab
     * @return The name of the plugin
     */
    public String getName();
    
    /** Get the plugin user interface and return this visual component */
    public JComponent getUI();
    
    /** use this Observer to notify the plugin that changed have been applied on the HandleTreePanel */
    public Observer getObserver();
    
    /** the plugin has to know if it is visible to the user or not */
    public boolean isPluginVisible();
}
