package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXMeta;
import com.zaltavo.jdx.JDXUtil;
import com.zaltavo.jx.JXUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: builds a studio as main and the JDXStudio(String) constructor do (the constructor
 * itself stops at the licence check), and answers the modal dialogs a job shows.
 */
final class Studio {

	/** A fresh JX_HOME holding the repository's config/jdxORM.template. */
	static Path newJXHome() throws Exception {
		Path home = Files.createTempDirectory("jxhome");
		Files.createDirectories(home.resolve("config"));
		Files.copy(Paths.get("config", "jdxORM.template"), home.resolve("config").resolve("jdxORM.template"));
		System.setProperty("JX_HOME", home.toString());
		return home;
	}

	/** The studio with the given mapping file (the template when null) loaded, as File/Open and File/New load it. */
	static JDXStudio open(String fileName) throws Exception {
		JDXStudio studio = new JDXStudio(true);
		JDXStudio.instance = studio;
		// The main frame myMain makes behind the licence check: the dialogs place themselves by it.
		Field mainFrame = JDXStudio.class.getDeclaredField("mainFrame");
		mainFrame.setAccessible(true);
		if (mainFrame.get(null) == null) {
			mainFrame.set(null, new JFrame("JDXStudio"));
		}
		studio.setORMFileName(fileName);
		String mappingFileName = fileName == null ? JDXUtil.getConfigDirFileName("jdxORM.template") : fileName;
		BufferedReader in = new BufferedReader(new FileReader(mappingFileName));
		Properties properties = JXUtilities.getJDXConfig(in);
		properties.put("JDX_PURPOSE", "SCHEMA_GEN");
		properties.put("DEBUG_LEVEL", String.valueOf(studio.getDebugLevel()));
		Hashtable loaders = new Hashtable();
		loaders.put(Integer.valueOf(1), JDXStudioUtil.fileClassLoader);
		DatabaseInfo databaseInfo = new DatabaseInfo(properties, null, loaders);
		new JDXMeta(studio.getDebugLevel()).processInput(databaseInfo, in);
		in.close();
		studio.setDatabaseInfo(databaseInfo);
		studio.jdxPropertiesPanel = new JDXPropertiesPanel(studio);
		studio.tablesPanel = new TablesPanel(studio);
		studio.classesPanel = new ClassesPanel();
		studio.collectionClassesPanel = new CollectionClassesPanel(studio);
		studio.sequencesPanel = new SequencesPanel(studio);
		studio.storedProceduresPanel = new StoredProceduresPanel(studio);
		studio.jdxDemoPanel = new JDXDemoPanel(studio);
		// The tabs at the indexes the constructor gives them; Classes is an empty stand-in panel.
		studio.tabbedPane = new JTabbedPane();
		studio.tabbedPane.add(new JPanel());
		studio.tabbedPane.add(studio.jdxPropertiesPanel);
		studio.tabbedPane.add(studio.tablesPanel);
		studio.tabbedPane.add(studio.classesPanel);
		studio.tabbedPane.add(studio.collectionClassesPanel);
		studio.tabbedPane.add(studio.sequencesPanel);
		studio.tabbedPane.add(studio.storedProceduresPanel);
		studio.tabbedPane.add(studio.jdxDemoPanel);
		studio.generateScriptsItem = new JMenuItem();
		studio.quickDemoItem = new JMenuItem();
		// As the constructor ends: loading the file is no unsaved change.
		JDXStudio.thingsModified = false;
		return studio;
	}

	/** A step that works on a dialog's own fields; it runs on the event thread. */
	interface Step {
		void run(JDialog dialog) throws Exception;
	}

	/** Answers the next dialogs in a background thread, one step each; collects their texts. */
	static final class Answers {
		final List<String> texts = new ArrayList<String>();
		final Thread thread;
		volatile Throwable failure;

		/**
		 * Each step is a Step, a button label to press, "label|text" to type the text in the dialog's
		 * first text field first, "file:path" to choose a file in a file chooser, or "cancel-file".
		 */
		Answers(final Object... steps) {
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						for (Object step : steps) {
							answer(waitForDialog(), step);
						}
					} catch (Throwable t) {
						failure = new AssertionError(t + " after answering " + texts, t);
					}
				}
			});
			thread.setDaemon(true);
			thread.start();
		}

		private void answer(final JDialog dialog, final Object step) throws Exception {
			// A JOptionPane clears its value when its "shown" event arrives; that event must come before the click.
			Thread.sleep(150);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			StringBuilder sb = new StringBuilder();
			collectText(dialog.getContentPane(), sb);
			synchronized (texts) {
				texts.add(dialog.getTitle() + "\n" + sb);
			}
			// Later, not and-wait: a button may open a modal dialog of its own on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						act(dialog, step);
					} catch (Throwable t) {
						failure = t;
					}
				}
			});
			long end = System.currentTimeMillis() + 10000;
			while (dialog.isShowing() && lastModalDialog() == dialog && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		}

		private static void act(JDialog dialog, Object step) throws Exception {
			if (step instanceof Step) {
				((Step) step).run(dialog);
				return;
			}
			String s = (String) step;
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class);
			if (chooser != null) {
				if (s.startsWith("file:")) {
					chooser.setSelectedFiles(new File[] { new File(s.substring(5)) });
					chooser.approveSelection();
				} else {
					chooser.cancelSelection();
				}
				return;
			}
			String label = s;
			int bar = s.indexOf('|');
			if (bar >= 0) {
				label = s.substring(0, bar);
				find(dialog.getContentPane(), JTextComponent.class).setText(s.substring(bar + 1));
			}
			press(dialog, label);
		}

		/** The texts of the answered dialogs, after all were answered. */
		List<String> done() throws Throwable {
			thread.join(60000);
			if (failure != null) {
				throw failure;
			}
			if (thread.isAlive()) {
				throw new AssertionError("A dialog was not shown; answered: " + texts);
			}
			return texts;
		}
	}

	/** A dialog's field, private ones too. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	static void press(JDialog dialog, String label) {
		AbstractButton button = findButton(dialog.getContentPane(), label);
		if (button == null) {
			throw new IllegalStateException("No button " + label + " in " + dialog.getTitle());
		}
		button.doClick();
	}

	/** The newest modal dialog showing, or null. */
	static JDialog lastModalDialog() {
		JDialog last = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
				last = (JDialog) w;
			}
		}
		return last;
	}

	static JDialog waitForDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			JDialog d = lastModalDialog();
			if (d != null) {
				return d;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("No dialog shown");
	}

	static void collectText(Component c, StringBuilder sb) {
		if (c instanceof JLabel && ((JLabel) c).getText() != null) {
			sb.append(((JLabel) c).getText()).append('\n');
		} else if (c instanceof JTextComponent) {
			sb.append(((JTextComponent) c).getText()).append('\n');
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collectText(child, sb);
			}
		}
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AbstractButton findButton(Component c, String label) {
		if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = findButton(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
