package Tool;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class TemplateTest {

	@Test
	public void skeletonOpensWritesAndDeletesItsOutput() throws Exception {
		// Template writes into tool/, so that folder must exist first.
		new File("tool").mkdirs();
		String out = RunMain.out(Template.class, "-out", "tool/template.txt", "-N", "5", "-seed", "3");
		assertFalse(new File("tool/template.txt").exists());
		// both writers share the one file, so the second delete finds nothing
		assertEquals("failed to delete tool/template.txt\n", out);
		// With no arguments the default output cannot be opened. The exception is printed, not
		// thrown, or out would rethrow it.
		assertTrue(RunMain.out(Template.class).contains("FileNotFoundException"));
	}
}
