/*
 * Runs BurrowWheeler's main, transform and search on short texts: the text comes back with a $
 * marker, and find answers true only for substrings of the text.
 */
package TalvoNex;

import static org.junit.Assert.*;

import org.junit.Test;

import Tool.RunMain;

public class BurrowWheelerTest {

	@Test
	public void mainTransformsBackAndFindsBe() throws Exception {
		String[] out = RunMain.out(BurrowWheeler.class).split("\n");
		assertEquals("To_be,_or_not_to_be$", out[0]);
		assertEquals("$To_be,_or_not_to_be", out[1]);
		assertEquals("Found", out[3]);
	}

	@Test
	public void findAnswersWhetherTheQueryOccurs() {
		BurrowWheeler bw = new BurrowWheeler("To_be,_or_not_to_be");
		for (String q : new String[] {"T", "_or", "n", "be", "o_b", "e,", "To_be,_or_not_to_be"})
			assertTrue(q, bw.find(q));
		// None of these occurs: "ob" lacks the underscore of "o_b", and "be_" would need a
		// character after the final "be".
		for (String q : new String[] {"ob", "zzbe", "ebt", "be_", "x"})
			assertFalse(q, bw.find(q));
		assertEquals('e', bw.BWT[0]);
	}

	@Test
	public void textWithSpacesAndDigits() {
		BurrowWheeler bw = new BurrowWheeler("to be or not 2 be");
		assertEquals("$to be or not 2 be", bw.backwardBurrowWheelerTransform());
		assertTrue(bw.find("o b"));
		assertTrue(bw.find("t 2 b"));
		assertFalse(bw.find("9"));
		assertFalse(bw.find("2 b "));
	}
}
