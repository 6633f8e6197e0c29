package Interaction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// shared by the issue-7 tests: write an input, read a TAB table, capture what a main prints
public class Files7 {

	public static void write(String path, String text) throws Exception {
		Path p = Path.of(path);
		if (p.getParent() != null) Files.createDirectories(p.getParent());
		Files.writeString(p, text);
	}

	// rows of TAB-separated numbers; a non-numeric cell is read as NaN
	public static double[][] read(String path) throws Exception {
		List<double[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of(path))) {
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

	public static String out(Runnable job) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try { job.run(); } finally { System.setOut(old); }
		return buf.toString();
	}

	// the numbers printed, row by row
	public static double[][] parse(String printed) throws Exception {
		write("t7/printed.txt", printed);
		return read("t7/printed.txt");
	}
}
