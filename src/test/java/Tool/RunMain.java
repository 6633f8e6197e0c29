package Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

// helpers shared by the tests of Tool, ObtaTix, Algorithms, DordeVio, TalvoNex
public class RunMain {

	// what a program's main prints on stdout
	public static String out(Class<?> c, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			c.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	public static void write(String path, String text) throws Exception {
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) { w.write(text); }
	}

	public static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	// the numbers of one output line
	public static double[] nums(String line) {
		String[] t = line.trim().split("\\s+");
		double[] ret = new double[t.length];
		for (int i = 0; i < t.length; i++) ret[i] = Double.parseDouble(t[i]);
		return ret;
	}
}
