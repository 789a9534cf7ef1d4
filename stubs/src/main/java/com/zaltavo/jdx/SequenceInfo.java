// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** A persistent sequence number generator. */
public class SequenceInfo {

	String name;
	int startingValue;
	int maxIncrement;

	public SequenceInfo(String name, int startingValue, int maxIncrement) {
		this.name = name;
		this.startingValue = startingValue;
		this.maxIncrement = maxIncrement;
	}

	public String getName() {
		return name;
	}

	public int getStartingValue() {
		return startingValue;
	}

	public void setStartingValue(int startingValue) {
		this.startingValue = startingValue;
	}

	public int getMaxIncrement() {
		return maxIncrement;
	}

	public void setMaxIncrement(int maxIncrement) {
		this.maxIncrement = maxIncrement;
	}
}
