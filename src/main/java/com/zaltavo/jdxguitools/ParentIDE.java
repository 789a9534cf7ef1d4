package com.zaltavo.jdxguitools;

/**
 * Interface that different parent IDE's can implement to be called back by
 * different GUI's to notify of mapping file and source code file changes.
 */
public interface ParentIDE {
    /**
     * Notification of the creation of a brand new mapping file.
     * @param name Name of the mapping file to be added.
     */
    void addNewMappingFile( String name);

    /**
     * Notification of a change to a mapping file.
     *
     * @param name Name of the mapping file.
     */
    void updateMappingFile( String name);

    /**
     * Notification of the creation of a source code file.
     *
     * @param name Name of the file to be added.
     */
    void addSourceFile( String name);

    /**
     * Notification of the deletion of a source code file.
     *
     * @param name Name of the file to be removed.
     */
    void deleteSourceFile( String name);
}
