/*
 * Read-only table model with four columns, NUMBER, WHEN, NAME and VALUE, which starts with no
 * rows.
 */
package com.ibm.jpos.tools.sdicc.statistics;

import javax.swing.table.DefaultTableModel;

public class EventTableModel extends DefaultTableModel {
    private static final String HEADER_NUMBER = "NUMBER";
    private static final String HEADER_TIME   = "WHEN";
    private static final String HEADER_NAME   = "NAME";
    private static final String HEADER_VALUE  = "VALUE";

    public EventTableModel() {
        super(new String[] {HEADER_NUMBER, HEADER_TIME, HEADER_NAME, HEADER_VALUE}, 0);
    }

    public int getColumnCount() {
        return 4;
    }

    public boolean isCellEditable(int row, int colummn) {
        return false;
    }
}
