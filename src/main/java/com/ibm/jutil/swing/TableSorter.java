package com.ibm.jutil.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A
 * click on a column header of the table sorts by that column; a second click on
 * the same column reverses the order. Edits go to the row of the model.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

  public TableSorter(TableModel model) {
    this.model = model;
    // As a listener, this sorter re-sorts through tableChanged whenever the model changes.
    model.addTableModelListener(this);
    // There is no sort column yet, so indexes start in model order.
    reindex();
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    // row is a view row; indexes maps it to the model row.
    return model.isCellEditable(indexes[row].intValue(), column);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(indexes[row].intValue(), column);
  }

  public void setValueAt(Object value, int row, int column) {
    model.setValueAt(value, indexes[row].intValue(), column);
  }

  /**
   * Sorts again when the rows of the model change.
   */
  public void tableChanged(TableModelEvent e) {
    reindex();
    // Listeners are told that all rows changed, because indexes was rebuilt.
    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * Sorts the rows by a column.
   */
  public void sortByColumn(final int column, final boolean ascending) {
    sortColumn = column;
    this.ascending = ascending;
    reindex();
    fireTableDataChanged();
  }

  /**
   * Makes a click on a column header of the table sort by that column.
   */
  public void addMouseListenerToHeaderInTable(final JTable table) {
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
        int column = (viewColumn < 0 ? -1 : table.convertColumnIndexToModel(viewColumn));
        if (column >= 0) {
          // Clicking the sorted column again reverses the order; any other column starts
          // ascending.
          sortByColumn(column, column == sortColumn ? !ascending : true);
        }
      }
    });
  }

  private void reindex() {
    // Rebuilt from scratch each time, so its length always matches the model's row count.
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = new Integer(i);
    }
    // A column out of range leaves the rows in model order.
    if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
      // Arrays.sort on objects is stable, so rows with equal values keep their model order.
      Arrays.sort(indexes, new Comparator() {
        public int compare(Object o1, Object o2) {
          Object v1 = model.getValueAt(((Integer) o1).intValue(), sortColumn);
          Object v2 = model.getValueAt(((Integer) o2).intValue(), sortColumn);
          int result;
          if (v1 == null || v2 == null) {
            // A null value sorts before any non-null value.
            result = (v1 == null ? (v2 == null ? 0 : -1) : 1);
          } else if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
            result = ((Comparable) v1).compareTo(v2);
          } else {
            // Values of mixed or non-Comparable types compare by their string form; for example,
            // "10" sorts before "9".
            result = v1.toString().compareTo(v2.toString());
          }
          return ascending ? result : -result;
        }
      });
    }
  }

  private TableModel model;
  private Integer[] indexes = new Integer[0];
  private int sortColumn = -1;
  private boolean ascending = true;
}
