package com.ibm.posj.util;

/**
 * A device category (POSPrinter, Scanner, ...). The instances are the constants of
 * {@link DevCats}, so categories may be compared by reference or with equals.
 */
public interface DevCat
{
    /**
     * @return the JavaPOS name of the category, e.g. "POSPrinter"
     */
    public String getName();

    /**
     * Calls the visit method of the visitor for this category.
     * @param visitor the DevCatVisitor
     */
    public void accept( DevCatVisitor visitor );
}
