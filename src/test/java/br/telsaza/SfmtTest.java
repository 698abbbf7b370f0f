/*
 * Seeds Sfmt with a fixed four-int key and checks chosen raw 32-bit outputs against fixed values.
 */
package br.telsaza;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SfmtTest {

	@Test
	public void matchesTheReferenceOutputOfInitByArray() {
		Sfmt sfmt = new Sfmt(new int[] {0x1234, 0x5678, 0x9abc, 0xdef0});
		long[] out = new long[1000];
		for (int i = 0; i < out.length; i++) {
			// Multiplying by 2^32 undoes NextUnif's scaling and recovers the integer output.
			out[i] = (long) (sfmt.NextUnif() * 4294967296.0);
		}
		assertEquals(2920711183L, out[0]);
		assertEquals(3885745737L, out[1]);
		assertEquals(3020145527L, out[623]);
		// Index 624 is the first output after the state is regenerated a second time.
		assertEquals(4073039873L, out[624]);
		assertEquals(788493625L, out[999]);
	}
}
