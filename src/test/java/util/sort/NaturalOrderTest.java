/*
 * Checks that NaturalOrder.compareNatural compares runs of digits by numeric value and other text
 * by character.
 */
package util.sort;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NaturalOrderTest {

	// The file browser lists "img2" before "img10".
	@Test
	public void numbersCompareByValue() {
		assertTrue(NaturalOrder.compareNatural("img2.jpg", "img10.jpg") < 0);
		assertTrue(NaturalOrder.compareNatural("img10.jpg", "img9.jpg") > 0);
		assertTrue(NaturalOrder.compareNatural("a.jpg", "b.jpg") < 0);
		// A name that is a prefix of another sorts first.
		assertTrue(NaturalOrder.compareNatural("img", "img1") < 0);
	}
}
