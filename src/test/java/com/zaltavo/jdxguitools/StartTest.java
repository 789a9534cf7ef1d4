/*
 * Starts JDXStudio's main in a separate JVM, built from the running Java and target/classes, then
 * checks its exit code and combined output. Both cases, -help and an unknown option, must exit
 * with status 1 and print the usage text.
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The start job: JDXStudio's main run in a child JVM, as a user starts it. */
public class StartTest {

	private static String[] runMain(String... args) throws Exception {
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		command[2] = new File("target/classes").getAbsolutePath();
		command[3] = JDXStudio.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// Merging stderr into stdout lets one read capture the whole output. Reading all of it
		// before waitFor keeps the child from stalling on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Returns the exit code as a string first and the output second.
		return new String[] { String.valueOf(p.waitFor()), out };
	}

	@Test
	public void helpPrintsTheUsage() throws Exception {
		String[] result = runMain("-help");
		assertEquals("1", result[0]);
		assertTrue(result[1], result[1].startsWith("Usage: java -DJX_HOME="));
		assertTrue(result[1], result[1].contains("<DDL-CONFIG-FILE> => The file containing optional overriding SQL data type names"));
	}

	@Test
	public void unknownOptionIsRefused() throws Exception {
		// The leading -DEBUG3 is accepted, so the error names verbose, and it names it without its
		// dash.
		String[] result = runMain("-DEBUG3", "-verbose", "orm.jdx");
		assertEquals("1", result[0]);
		assertTrue(result[1], result[1].startsWith("Error: Unknown option: verbose"));
		assertTrue(result[1], result[1].contains("Usage: java -DJX_HOME="));
	}
}
