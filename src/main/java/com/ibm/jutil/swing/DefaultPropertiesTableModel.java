package com.ibm.jutil.swing;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.UtilProperties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p>
 * DefaultPropertiesTableModel implements the PropertiesTableModel 
 * interface. It exposes the classpath properties in a instance of
 * JTable.
 * </p>
 */
public class DefaultPropertiesTableModel
      extends AbstractTableModel
      implements PropertiesTableModel
{
  /**
   * Default constructor for DefaultPropertiesTableModel.
   * Initializes the base componets of the object,
   * including the basic configuration of its properties
   * and display table.
   */
  public DefaultPropertiesTableModel ()
  {
    // The default constructor loads by the empty name and never checks isLoaded, unlike
    // setProperties, so it does not throw when nothing is found.
    loadProperties ("");
    fillTable ();
  }

  /**
   * Constructor for DefaultPropertiesTableModel. This constructor
   * also intializes the base componets of the object,
   * including the basic configuration of its properties
   * and display table.
   * This constructor takes one parameter, that is the
   * name of the properties file to start with in the table.
   * This constructor will throw a FileNotFoundException in the
   * case the file name passed is not found in the classpath.
   *
   * @param propertiesName Name of the properties file to display by default.
   * @throws FileNotFoundException if the file is not found.
   */
  public DefaultPropertiesTableModel (String propertiesName)
      throws FileNotFoundException
  {
    // Throws FileNotFoundException when the named properties cannot be loaded.
    setProperties (propertiesName);
  }

  // Data Methods

  /**
   * Change the properties displayed by the model to the
   * new properties configuration. Throws a FileNotFoundException if
   * the name passed is not found in the classpath.
   *
   * @see com.ibm.jutil.swing.PropertiesTableModel#setProperties(String)
   */
  public void setProperties (String properties)
      throws FileNotFoundException
  {
    loadProperties (properties);
    // The name is rejected only after the load attempt, so a failed call may already have replaced
    // the data in utilProp. The table rows are rebuilt only on success.
    if (! utilProp.isLoaded ()) {
      throw new FileNotFoundException (properties);
    }
    fillTable ();
  }

  /**
   * Get the Properties Object for the table model.
   *
   * @see com.ibm.jutil.swing.PropertiesTableModel#getProperties()
   */
  public Properties getProperties ()
  {
    return utilProp.getProperties ();
  }

  /**
   * Get The Properties Filename displayed by the TableModel
   *
   * @see com.ibm.jutil.swing.PropertiesTableModel#getPropertiesFileName()
   */
  public String getPropertiesFileName ()
  {
    return utilProp.getLoadedPropFileName ();
  }

  /**
   * Save the current properties to its original properties file.
   *
   * @see com.ibm.jutil.swing.PropertiesTableModel#saveProperties()
   */
  public void saveProperties ()
      throws IOException
  {
    Properties prop = utilProp.getProperties ();
    for (int count = 0; count < getRowCount(); count++) {
      // The table rows are merged into the loaded Properties; keys removed from the table are not
      // deleted, since the table cannot remove rows.
      prop.put (getValueAt(count, 0), getValueAt(count, 1));
    }
    // Writes to the file name the properties were loaded from. The stream is closed after storing.
    FileOutputStream fileOutput = 
                       new FileOutputStream (utilProp.getLoadedPropFileName());
    // store writes an empty comment line before the entries.
    try {
      prop.store (fileOutput, "");
    } finally {
      fileOutput.close ();
    }
  }

  // Table Methods

  public int getColumnCount ()
  {
    return names.length;
  }

  public int getRowCount ()
  {
    return data.length;
  }

  public Object getValueAt (int row, int col)
  {
    return data[row][col];
  }

  public String getColumnName (int column)
  {
    return names[column];
  }

  public Class getColumnClass (int col)
  {
    // Needs at least one row; an empty table makes data[0] throw ArrayIndexOutOfBoundsException.
    return getValueAt(0, col).getClass();
  }

  public boolean isCellEditable (int row, int col)
  {
    // The only editable Value is the second one.
    return (col == 1);
  }

  /**
   * Edits stay only in data until saveProperties is called; no change event is fired.
   */
  public void setValueAt (Object aValue, int row, int column)
  {
    data[row][column] = aValue;
  }

  protected void loadProperties (String fileName)
  {
    // The UtilProperties instance is created once and reused by later loads.
    if (utilProp == null) 
    {
      utilProp = new DefaultUtilProperties (fileName);
    }
    // Either don't exist or succesfully load
    utilProp.loadPropertiesByName (fileName);
  }

  protected void fillTable ()
  {
    Enumeration e = utilProp.getPropertyNames ();
    Vector vector = new Vector ();
    String currentKey;
    
    while (e.hasMoreElements ())
    {
      vector.addElement (e.nextElement ());
    }
    
    // Each row holds key and value, in the order the property names are enumerated.
    data = new Object [vector.size()][names.length];
    for (int count = 0; count < data.length; count++) 
    {
      currentKey = (vector.elementAt (count)).toString();
      data[count][0] = currentKey;
      data[count][1] = utilProp.getPropertyString (currentKey);
    }
  }

  // Utility Variables
  protected UtilProperties utilProp = null;
  protected Object [][] data;
}
