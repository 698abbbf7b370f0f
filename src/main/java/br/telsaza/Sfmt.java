package br.telsaza;

/**
 * SFMT-19937, the SIMD-oriented Fast Mersenne Twister of Saito and Matsumoto, in plain Java.
 * The state is 156 128-bit words, kept as 624 ints with the lowest 32-bit part first.
 */
public class Sfmt {

	static final int N32 = 624;
	static final int POS1 = 122;
	static final int SL1 = 18;
	static final int SL2 = 1;
	static final int SR1 = 11;
	static final int SR2 = 1;
	static final int[] MSK = {0xdfffffef, 0xddfecb7f, 0xbffaffff, 0xbffffff6};
	static final int[] PARITY = {0x00000001, 0x00000000, 0x00000000, 0x13c9e684};

	int[] state = new int[N32];
	int idx;

	/**
	 * Seeds the state from the key as the reference's init_by_array does, then certifies the
	 * period.
	 */
	public Sfmt(int[] key) {
		int size = N32;
		int lag = 11;
		// With 624 words the lag is 11 and mid is (624 - 11) / 2 = 306.
		int mid = (size - lag) / 2;
		java.util.Arrays.fill(state, 0x8b8b8b8b);
		// At least 624 steps run, even for an empty key; a key of k >= 624 ints takes k + 1, so
		// every key int is mixed in.
		int count = Math.max(key.length + 1, size);
		int r = func1(state[0] ^ state[mid] ^ state[size - 1]);
		state[mid] += r;
		r += key.length;
		state[mid + lag] += r;
		state[0] = r;
		count--;
		int i = 1;
		for (int j = 0; j < count; j++) {
			r = func1(state[i] ^ state[(i + mid) % size] ^ state[(i + size - 1) % size]);
			state[(i + mid) % size] += r;
			r += (j < key.length ? key[j] : 0) + i;
			state[(i + mid + lag) % size] += r;
			state[i] = r;
			i = (i + 1) % size;
		}
		// This pass starts at the i the first pass left and touches every word once more.
		for (int j = 0; j < size; j++) {
			r = func2(state[i] + state[(i + mid) % size] + state[(i + size - 1) % size]);
			state[(i + mid) % size] ^= r;
			r -= i;
			state[(i + mid + lag) % size] ^= r;
			state[i] = r;
			i = (i + 1) % size;
		}
		// Setting idx to N32 makes the first NextUnif regenerate the block before reading.
		idx = N32;
		certifyPeriod();
	}

	/**
	 * Returns the next 32-bit output, read unsigned, times 2^-32, so 0 <= x < 1.
	 */
	public double NextUnif() {
		if (idx >= N32) {
			genRandAll();
			idx = 0;
		}
		// The mask reads the int unsigned; the largest, 4294967295, gives just under 1.
		return (state[idx++] & 0xffffffffL) * (1.0 / 4294967296.0);
	}

	static int func1(int x) {
		return (x ^ (x >>> 27)) * 1664525;
	}

	static int func2(int x) {
		return (x ^ (x >>> 27)) * 1566083941;
	}

	void certifyPeriod() {
		int inner = 0;
		for (int i = 0; i < 4; i++) {
			inner ^= state[i] & PARITY[i];
		}
		// Folds all 32 bits into bit 0, the parity of the masked bits.
		for (int i = 16; i > 0; i >>= 1) {
			inner ^= inner >>> i;
		}
		if ((inner & 1) == 1) {
			return;
		}
		// Even parity: flip the lowest set bit of PARITY, here bit 0 of state[0].
		for (int i = 0; i < 4; i++) {
			int work = 1;
			for (int j = 0; j < 32; j++) {
				if ((work & PARITY[i]) != 0) {
					state[i] ^= work;
					return;
				}
				work <<= 1;
			}
		}
	}

	/**
	 * Regenerates all 624 outputs. Word i takes words i, i+POS1, i-2 and i-1 (mod 156).
	 */
	void genRandAll() {
		int n = N32 / 4;
		// c and d start at words 154 and 155, then trail i by two and by one.
		int c = n - 2;
		int d = n - 1;
		// Words change in place in order, so from i = 34 on, word i+POS1 has already been
		// regenerated.
		for (int i = 0; i < n; i++) {
			recursion(i, (i + POS1) % n, c, d);
			c = d;
			d = i;
		}
	}

	void recursion(int a, int b, int c, int d) {
		int[] x = shift128(a, SL2 * 8, true);
		int[] y = shift128(c, SR2 * 8, false);
		for (int k = 0; k < 4; k++) {
			state[a * 4 + k] = state[a * 4 + k] ^ x[k] ^ ((state[b * 4 + k] >>> SR1) & MSK[k])
					^ y[k] ^ (state[d * 4 + k] << SL1);
		}
	}

	/**
	 * Shifts the 128-bit word w by the given number of bits, left or right, as a whole.
	 */
	int[] shift128(int w, int bits, boolean left) {
		// bits must be 1 to 63: Java takes long shift counts mod 64, so 0 would OR in the other
		// half unshifted.
		long hi = ((long) state[w * 4 + 3] << 32) | (state[w * 4 + 2] & 0xffffffffL);
		long lo = ((long) state[w * 4 + 1] << 32) | (state[w * 4] & 0xffffffffL);
		long oh, ol;
		if (left) {
			oh = (hi << bits) | (lo >>> (64 - bits));
			ol = lo << bits;
		} else {
			oh = hi >>> bits;
			ol = (lo >>> bits) | (hi << (64 - bits));
		}
		return new int[] {(int) ol, (int) (ol >>> 32), (int) oh, (int) (oh >>> 32)};
	}
}
