package Mains;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

// small file and stdout helpers shared by the tests of Mains, CalvoTor and AlbeMex (they write under t5/)
public class Io5 {
	public static String write(String path, String text) throws Exception {
		new File(path).getParentFile().mkdirs();
		Files.write(Paths.get(path), text.getBytes());
		return path;
	}

	public static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	// rows of a TAB-separated file, trailing tabs dropped
	public static String[][] table(String path) throws Exception {
		String[] lines = read(path).split("\n");
		String[][] ret = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) ret[i] = lines[i].split("\t");
		return ret;
	}

	public static double d(String s) {
		return Double.parseDouble(s);
	}

	// what run prints on System.out
	public static String out(Runnable run) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try { run.run(); } finally { System.setOut(old); }
		return buf.toString();
	}
}
