package Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// file and stdout helpers shared by all the tests (import static Tool.RunMain.*)
public class RunMain {

	// a piece of test code that may throw
	public interface Job { void run() throws Exception; }

	// what job prints on System.out; whatever job throws is passed on as it is
	public static String out(Job job) {
		// System.out is put back in finally, even when job throws, so later tests still print to
		// the console.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// With autoflush, each println reaches buf before it is read.
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} catch (Exception e) {
			// pass always throws, so this throw is never reached. It only lets out end without a
			// return value while passing checked exceptions on unwrapped.
			throw RunMain.<RuntimeException>pass(e);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> E pass(Exception e) throws E {
		throw (E) e;
	}

	// what a program's main prints on stdout
	public static String out(Class<?> c, String... args) throws Exception {
		// The cast to Object makes args the single String[] parameter rather than spreading it as
		// varargs. invoke wraps whatever main throws in InvocationTargetException, and that is
		// what out passes on.
		return out(() -> c.getMethod("main", String[].class).invoke(null, (Object) args));
	}

	// writes text to path, making the parent folders
	public static void write(String path, String text) throws Exception {
		File f = new File(path);
		// A bare file name has no parent folder.
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) { w.write(text); }
	}

	public static String read(String path) throws Exception {
		// Bytes are decoded with the platform default charset, while lines and numTable read
		// UTF-8.
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	public static List<String> lines(String path) throws Exception {
		return Files.readAllLines(Path.of(path));
	}

	// the lines of a file split on TAB
	public static String[][] table(String path) throws Exception {
		List<String> lines = lines(path);
		String[][] ret = new String[lines.size()][];
		// split drops trailing empty cells, so a line ending in TAB gives fewer cells.
		for (int i = 0; i < ret.length; i++) ret[i] = lines.get(i).split("\t");
		return ret;
	}

	public static List<String[]> rows(String path) throws Exception {
		return Arrays.asList(table(path));
	}

	public static double d(String s) {
		return Double.parseDouble(s);
	}

	// the numbers of one output line
	public static double[] nums(String line) {
		// The trim keeps leading blanks from giving an empty first token. An empty line still
		// throws NumberFormatException.
		String[] t = line.trim().split("\\s+");
		double[] ret = new double[t.length];
		for (int i = 0; i < t.length; i++) ret[i] = Double.parseDouble(t[i]);
		return ret;
	}

	// the numbers of a file, row by row: cells split on white space, blank lines skipped,
	// a non-numeric cell read as NaN
	public static double[][] numTable(String path) throws Exception {
		return numTableOf(Files.readAllLines(Path.of(path)));
	}

	// the same for printed text
	public static double[][] numTableOf(String text) {
		// lines() splits on \n, \r\n and \r alike.
		return numTableOf(text.lines().toList());
	}

	private static double[][] numTableOf(List<String> lines) {
		List<double[]> rows = new ArrayList<>();
		for (String line : lines) {
			if (line.isBlank()) continue;
			String[] c = line.trim().split("\\s+");
			double[] r = new double[c.length];
			for (int i = 0; i < c.length; i++) {
				try { r[i] = Double.parseDouble(c[i]); } catch (NumberFormatException e) { r[i] = Double.NaN; }
			}
			rows.add(r);
		}
		return rows.toArray(new double[0][]);
	}
}
