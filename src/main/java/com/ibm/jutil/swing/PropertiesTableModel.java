package com.ibm.jutil.swing;

import com.ibm.jutil.ResourceConst;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.table.TableModel;

/**
 * This is a properties information table generator.
 * A Table Model that implements the functions of these
 * kind of tables.
 */


public interface PropertiesTableModel extends TableModel{
	//basic names for our columns
	String names[] ={ResourceConst.WORD_KEY,ResourceConst.WORD_VALUE,};
	//define some constants to make it easier to
	// refer to the columns
	public static final int COLUMN_KEY = 0;
	/**
	 * These indexes follow the order of names, so key is column 0 and value column 1; changing one
	 * order requires changing the other.
	 */
	public static final int COLUMN_VALUE = 1;


   /**
   * Sets the properties to the table. Shows them.
   * @param String properties's filename, complete name with path .
   */

  public void setProperties(String fileName) throws FileNotFoundException;

  /**
  * Gets the Properties of the table.
  * @return Properties , a collection of properties
  */
  public Properties getProperties();


  /**
   * Gets the properties file name.
   * @return String returns the properties file name.
   */
  public String getPropertiesFileName();

  /**
   * Saves properties to a file.
   */

  public void saveProperties() throws IOException;
}
