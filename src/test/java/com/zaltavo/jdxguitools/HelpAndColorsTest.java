/*
 * Checks two studio behaviours on a studio that Studio.open builds over a fresh JX_HOME. The
 * Sequences panel's help button must bring up a Help dialog whose page holds the sequences text.
 * Turning the colour scheme off and resetting the colours must leave four panels on the default
 * colour.
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.junit.Test;

/** Help pages and the colour option. */
public class HelpAndColorsTest {

	@Test
	public void helpButtonShowsThePanelsPage() throws Exception {
		Studio.newJXHome();
		JDXStudio studio = Studio.open(null);
		studio.sequencesPanel.helpButton.doClick();
		String text = "";
		// Polls up to 100 times at 100 ms, about ten seconds, rather than expecting the dialog to
		// be showing when doClick returns. Each Help dialog found is read and then disposed, and
		// the loop stops once the sentence is in the text.
		for (int i = 0; i < 100 && !text.contains("Define persistent sequence number generators."); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Help".equals(((JDialog) w).getTitle())) {
					JEditorPane page = Studio.find(w, JEditorPane.class);
					text = page.getDocument().getText(0, page.getDocument().getLength());
					w.dispose();
				}
			}
		}
		// Passing the text as the message shows which page did appear; the text stays empty if no
		// Help dialog showed.
		assertTrue(text, text.contains("Define persistent sequence number generators."));
	}

	@Test
	public void uncolouredPanelsTakeTheDefaultColour() throws Exception {
		Studio.newJXHome();
		JDXStudio studio = Studio.open(null);
		try {
			JDXStudioUtil.setColorScheme(false);
			studio.resetColors();
			assertEquals(JDXStudioUtil.jdxDefaultColor, studio.jdxPropertiesPanel.getBackground());
			assertEquals(JDXStudioUtil.jdxDefaultColor, studio.tablesPanel.getBackground());
			assertEquals(JDXStudioUtil.jdxDefaultColor, studio.sequencesPanel.desktopPane.getBackground());
			assertEquals(JDXStudioUtil.jdxDefaultColor, studio.storedProceduresPanel.getBackground());
		} finally {
			// The colour scheme is set through a static call, so it is turned back on even when an
			// assertion fails, and later tests start from the coloured scheme.
			JDXStudioUtil.setColorScheme(true);
		}
	}
}
