/*
 * Swing file filter that shows every directory, plus files whose lowercased name starts with the
 * given prefix, ends with the given suffix and has a nonempty extension.
 */
package com.ibm.jpos.tools.sdicc.flashupdate;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and files whose name has the
 * given prefix and extension.
 */
class FileChooserFilter extends FileFilter {
    private final String filesOfTypeName;
    private final String filesOfTypeExt;
    private final FlashUpdatePlugin plugin;

    FileChooserFilter(FlashUpdatePlugin plugin, String filesOfTypeName, String filesOfTypeExt) {
        this.plugin = plugin;
        this.filesOfTypeName = filesOfTypeName;
        this.filesOfTypeExt = filesOfTypeExt;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String extension = getExtension(f);
        String fileName = f.getName();
        
        // Only the file name is lowercased, so a prefix or suffix containing capitals never
        // matches.
        fileName = fileName.toLowerCase();
        if ( fileName.startsWith(filesOfTypeName) && fileName.endsWith(filesOfTypeExt) && !extension.equals(new String("")) ) {
            return true;
        }
        return false;
    }
    
    public String getDescription(){
        return ( new StringBuffer().append(filesOfTypeName).append("*").append(filesOfTypeExt).toString() );
    }

    private String getExtension(File f) {
        String s = f.getName();
        s = s.toLowerCase();
        int i = s.lastIndexOf('.');
        // A dot at index zero or at the end yields no extension: ".bin" and "fw." give "",
        // "fw.bin" gives "bin".
        if ((i > 0) && (i < (s.length() - 1))) {
            return s.substring(i+1).toLowerCase();
        }
        return "";
    }
}
