// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdxtools;

/** Asks whether a generated file may be written over an existing one. */
public interface FileRelatedDialog {

	boolean okToWrite(String outFile);
}
