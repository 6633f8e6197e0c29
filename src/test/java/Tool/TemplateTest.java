package Tool;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class TemplateTest {

	@Test
	public void skeletonOpensWritesAndDeletesItsOutput() throws Exception {
		new File("t4").mkdirs();
		String out = RunMain.out(Template.class, "-out", "t4/template.txt", "-N", "5", "-seed", "3");
		assertFalse(new File("t4/template.txt").exists());
		// both writers share the one file, so the second delete finds nothing
		assertEquals("failed to delete t4/template.txt\n", out);
		assertTrue(RunMain.out(Template.class).contains("FileNotFoundException"));
	}
}
