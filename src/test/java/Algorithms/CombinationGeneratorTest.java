/*
 * Checks that CombinationGenerator's main prints all C(10,5) = 252 five-of-ten choices once each,
 * as a 0/1 mask then 1-based positions, from 1111100000 to 0000011111.
 */
package Algorithms;

import static org.junit.Assert.*;

import java.util.HashSet;

import org.junit.Test;

import Tool.RunMain;

public class CombinationGeneratorTest {

	@Test
	public void mainListsAll252FiveOfTen() throws Exception {
		String[] out = RunMain.out(CombinationGenerator.class).split("\n");
		assertEquals(252, out.length);
		assertEquals(252, new HashSet<>(java.util.Arrays.asList(out)).size());
		assertEquals("1111100000\t 1 2 3 4 5", out[0]);
		assertEquals("0000011111\t 6 7 8 9 10", out[251]);
		for (String l : out) assertEquals(5, l.split("\t")[0].replace("0", "").length());
	}
}
