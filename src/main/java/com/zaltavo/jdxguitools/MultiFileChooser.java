package com.zaltavo.jdxguitools;

import java.awt.Container;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JList;

/**
 * A custom actual file chooser to ensure that all the selected files are returned
 * by getSelectedFiles() method.
 */
@SuppressWarnings("serial")
public class MultiFileChooser extends JFileChooser {

    public MultiFileChooser() {
        super();
    }

    /*
     * Overriding the public File[] getSelectedFiles() method from the superclass javax.swing.JFileChooser and
     * returning an array consisting of all the values selected in the chooser's file list.
     * Returns null if no file list is found.
     */
    @Override
    public File[] getSelectedFiles() {
        // The structure of the chooser changes across different L&F
        JList listComp = null;
        // Starts from the chooser's second component and follows only the first child at each
        // level, stopping at the first JList it reaches or at a component without children.
        Container comp = (Container) this.getComponent(1);
        while (comp != null) {
            comp = comp.getComponentCount() > 0 ? (Container) comp.getComponent(0) : null;
            if (comp instanceof JList) {
                listComp = (JList)comp;
                break;
            }
        }

        if (listComp == null) {
            return null;
        }
        Object[] listItems = listComp.getSelectedValues();
        File[] selectedFiles = new File[listItems.length];
        for (int i = 0; i < listItems.length; i++) {
            // Selected values that are not Files leave null slots, so the array length always
            // equals the number of selected values.
            if (listItems[i] instanceof File) {
                selectedFiles[i] = (File) listItems[i];
            }
        }
        return selectedFiles;
    } // end of overridden getSelectedFiles
} // end of class MultiFileChooser
