/*
 * Relays notifications: each update it receives, and each setLocallyChanged call, is passed with
 * the same argument to the observers registered on it, starting with the one given to the
 * constructor.
 */
package com.zaltavo.jdxguitools;

import java.util.Observable;
import java.util.Observer;

public class JDXStudioObserve extends Observable implements Observer
{
	private int debugLevel = 5;
	private String observerName = "defaultObserverName";
	public JDXStudioObserve(String str, Observer obs, int dbgLvl)
	{
		debugLevel = dbgLvl;
		if (obs != null) {
			addObserver(obs); 
		}
		if (str != null) {
			observerName = str;
		}
	}
	public void	setLocallyChanged(Object arg)
	{
		update(this, arg);
	}
    public void update(Observable o, Object arg)
    {
		if (debugLevel == 0) {
			System.out.println("In JDXStudioObserve:update in " + observerName + ": " + arg);
		}
		// Observable.notifyObservers does nothing unless the changed flag is set first.
		setChanged();		// Set the changed flag for this observable
		notifyObservers(arg);
	}
}
