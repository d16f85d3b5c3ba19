package com.ibm.jutil.swing;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This is a properties table.
 */

public class PropertiesTable extends JScrollPane {

  /**
   * Constructs a PropertiesTable with the given <pre>PropertiesTableModel</pre>.
   * @param PropertiesTableModel a model, basically should contain a properties collection.
   */
  public PropertiesTable(PropertiesTableModel propTableModel) {
	 propertiesModel = propTableModel;
	 // The JTable sees the sorter, not the model directly, so view row indexes can differ from
	 // model row indexes after sorting.
	 TableSorter sorter = new TableSorter(propertiesModel);
	 tableView = new JTable(sorter);
     sorter.addMouseListenerToHeaderInTable(tableView);
     // Column reordering is disabled so the key and value columns stay at their fixed positions.
     tableView.getTableHeader().setReorderingAllowed(false);
	 setViewportView(tableView);
  }

  /**
   * Returns the <pre>PropertiesTableModel</pre> of this PropertiesTable.
   *
   * @return PropertiesTableModel a model that contains the properties shown.
   */
  public PropertiesTableModel getModel() {
	 // Returns the unsorted model passed to the constructor, not the sorter shown in the table.
	 return propertiesModel;
  }

  private JTable tableView;
  private PropertiesTableModel propertiesModel;
}
