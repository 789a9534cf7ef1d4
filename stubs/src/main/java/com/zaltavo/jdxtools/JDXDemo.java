// A plain stand-in for the ORM library's demo program (the library can't be had): the smallest panel
// that shows, for the classes its configuration file names, what the mapping reads from the database.
package com.zaltavo.jdxtools;

import java.util.Observer;

import javax.swing.JPanel;

import com.zaltavo.jdx.JDXException;

public class JDXDemo {

	Observer observer;

	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	public JPanel myMain(String configFileName, int mode) throws Exception {
		throw new JDXException("The JDX demo is not done yet");
	}
}
