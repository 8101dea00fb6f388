/*
 * Defines the one-byte nucleotide code shared by the encoding classes. Each base is a 4-bit set
 * (A=0x01, G=0x02, C=0x04, T=0x08), each ambiguity letter is the OR of the bases it allows, and 0
 * is a gap. The static block builds, in a required order, the char-to-code table, the code-to-char
 * table, the per-code complement, the char-to-bases expansion and the per-code base count. It then
 * reads the letter constants from the encode table. Subclasses hold their codes in naData and
 * supply the initialize methods that take characters.
 */
package com.rw.nuc.encoding;

import java.io.Serializable;
import java.util.Arrays;

public abstract class NucleicAcidByteCodeBase implements Cloneable, Serializable {

	/**
	 * Indexed by character value. Letters of either case map to the same code, '-' maps to 0, and
	 * every other char below 254 maps to -1. A char of 254 or higher falls outside the array.
	 */
	public static final byte[] ENCODE_MATRIX;
	/**
	 * Has 16 entries, one uppercase letter or '-' for every 4-bit code, so any code from 0 to 15
	 * decodes.
	 */
	protected static final char[] DECODE_MATRIX;
	/**
	 * Per-code complement that swaps the A and T bits and the G and C bits. For example, R 0x03
	 * (A|G) becomes Y 0x0c (C|T), while S, W and N map to themselves. All 16 indices are assigned
	 * below, and reversing the base order is not part of this table.
	 */
	protected static final byte[] ONEBYTE_REVERSECOMP_MATRIX;
	/**
	 * Number of concrete bases each code stands for. For example, 0x0d decodes to 'H', which
	 * expands to {A,C,T}, giving 3; code 0 decodes to '-', giving 0.
	 */
	public static final int[] ONE_BYTE_NA_DEGENERESCENCE;

	/**
	 * Char-indexed expansion into concrete bases. Chars with no entry stay null.
	 */
	public static final char[][] DEG_CODE_MATRIX;

	/**
	 * The four single-base codes, in A, G, C, T order.
	 */
	public static final byte[] DEGENERATE_BASE = { 0x01, 0x02, 0x04, 0x08 };

	public static final byte A;
	public static final byte T;
	public static final byte G;
	public static final byte C;
	public static final byte N;
	public static final byte H;
	public static final byte R;
	public static final byte Y;
	public static final byte M;
	public static final byte K;
	public static final byte S;
	public static final byte W;
	public static final byte B;
	public static final byte V;
	public static final byte D;

	/**
	 * Returns the backing array itself, not a copy, so writes through it change this object.
	 */
	public final byte[] getNaData() {
		return naData;
	}

	static {
		ENCODE_MATRIX = new byte[254];
		// -1 marks characters with no code, which keeps invalid input distinct from the gap code
		// 0.
		Arrays.fill(ENCODE_MATRIX, (byte) (-1));
		// gaps are marked internally by the reserve 0 decimal
		ENCODE_MATRIX['-'] = 0;
		ENCODE_MATRIX['A'] = 0x01;
		ENCODE_MATRIX['a'] = 0x01;
		ENCODE_MATRIX['G'] = 0x02;
		ENCODE_MATRIX['g'] = 0x02;
		ENCODE_MATRIX['C'] = 0x04;
		ENCODE_MATRIX['c'] = 0x04;
		ENCODE_MATRIX['T'] = 0x08;
		ENCODE_MATRIX['t'] = 0x08;
		ENCODE_MATRIX['N'] = 0x0f;// must be N
		ENCODE_MATRIX['n'] = 0x0f;
		ENCODE_MATRIX['H'] = 0x0d;// must be H
		ENCODE_MATRIX['h'] = 0x0d;
		ENCODE_MATRIX['R'] = 0x03;// must be R
		ENCODE_MATRIX['r'] = 0x03;
		ENCODE_MATRIX['Y'] = 0x0c;// must be Y
		ENCODE_MATRIX['y'] = 0x0c;
		ENCODE_MATRIX['M'] = 0x05;// must be M
		ENCODE_MATRIX['m'] = 0x05;
		ENCODE_MATRIX['K'] = 0x0a;// must be K
		ENCODE_MATRIX['k'] = 0x0a;
		ENCODE_MATRIX['S'] = 0x06;// must be S
		ENCODE_MATRIX['s'] = 0x06;
		ENCODE_MATRIX['W'] = 0x09;// must be W
		ENCODE_MATRIX['w'] = 0x09;
		ENCODE_MATRIX['B'] = 0x0e;// must be B
		ENCODE_MATRIX['b'] = 0x0e;
		ENCODE_MATRIX['V'] = 0x07;// must be V
		ENCODE_MATRIX['v'] = 0x07;
		ENCODE_MATRIX['D'] = 0x0b;// must be D
		ENCODE_MATRIX['d'] = 0x0b;

		DECODE_MATRIX = new char[15 + 1];
		DECODE_MATRIX[0] = '-';
		DECODE_MATRIX[0x01] = 'A';
		DECODE_MATRIX[0x02] = 'G';
		DECODE_MATRIX[0x04] = 'C';
		DECODE_MATRIX[0x08] = 'T';
		DECODE_MATRIX[0x0f] = 'N';

		DECODE_MATRIX[0x0d] = 'H';
		DECODE_MATRIX[0x03] = 'R';
		DECODE_MATRIX[0x0c] = 'Y';
		DECODE_MATRIX[0x05] = 'M';
		DECODE_MATRIX[0x0a] = 'K';
		DECODE_MATRIX[0x06] = 'S';
		DECODE_MATRIX[0x09] = 'W';
		DECODE_MATRIX[0x0e] = 'B';
		DECODE_MATRIX[0x07] = 'V';
		DECODE_MATRIX[0x0b] = 'D';

		ONEBYTE_REVERSECOMP_MATRIX = new byte[15 + 1];
		Arrays.fill(ONEBYTE_REVERSECOMP_MATRIX, (byte) -1);
		// Each lowercase line below writes the same index as its uppercase line, because both
		// cases encode to the same code.
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['-']] = 0;

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['A']] = ENCODE_MATRIX['T'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['a']] = ENCODE_MATRIX['T'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['G']] = ENCODE_MATRIX['C'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['g']] = ENCODE_MATRIX['C'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['C']] = ENCODE_MATRIX['G'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['c']] = ENCODE_MATRIX['G'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['T']] = ENCODE_MATRIX['A'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['t']] = ENCODE_MATRIX['A'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['N']] = ENCODE_MATRIX['N'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['n']] = ENCODE_MATRIX['N'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['H']] = ENCODE_MATRIX['D'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['h']] = ENCODE_MATRIX['D'];

		// R=A/G or Y=C/T - reverse complement of a purine is the complement of a
		// pyrmimide
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['R']] = ENCODE_MATRIX['Y'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['r']] = ENCODE_MATRIX['Y'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['Y']] = ENCODE_MATRIX['R'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['y']] = ENCODE_MATRIX['R'];

		// vice versa
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['M']] = ENCODE_MATRIX['K'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['m']] = ENCODE_MATRIX['K'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['K']] = ENCODE_MATRIX['M'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['k']] = ENCODE_MATRIX['M'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['S']] = ENCODE_MATRIX['S'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['s']] = ENCODE_MATRIX['S'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['W']] = ENCODE_MATRIX['W'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['w']] = ENCODE_MATRIX['W'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['B']] = ENCODE_MATRIX['V'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['b']] = ENCODE_MATRIX['V'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['V']] = ENCODE_MATRIX['B'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['v']] = ENCODE_MATRIX['B'];

		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['D']] = ENCODE_MATRIX['H'];
		ONEBYTE_REVERSECOMP_MATRIX[ENCODE_MATRIX['d']] = ENCODE_MATRIX['H'];

		DEG_CODE_MATRIX = new char[254][];
		Arrays.fill(DEG_CODE_MATRIX, null);
		// An empty array for the gap makes its base count 0 in the degeneracy table.
		DEG_CODE_MATRIX['-'] = new char[0];

		DEG_CODE_MATRIX['A'] = new char[] { 'A' };
		DEG_CODE_MATRIX['a'] = new char[] { 'a' };

		DEG_CODE_MATRIX['G'] = new char[] { 'G' };
		DEG_CODE_MATRIX['g'] = new char[] { 'g' };

		DEG_CODE_MATRIX['C'] = new char[] { 'C' };
		DEG_CODE_MATRIX['c'] = new char[] { 'c' };

		DEG_CODE_MATRIX['T'] = new char[] { 'T' };
		DEG_CODE_MATRIX['t'] = new char[] { 'T' };

		DEG_CODE_MATRIX['N'] = new char[] { 'A', 'G', 'C', 'T' };
		DEG_CODE_MATRIX['n'] = new char[] { 'A', 'G', 'C', 'T' };

		DEG_CODE_MATRIX['H'] = new char[] { 'A', 'C', 'T' };
		DEG_CODE_MATRIX['h'] = new char[] { 'A', 'C', 'T' };

		DEG_CODE_MATRIX['R'] = new char[] { 'A', 'G' };
		DEG_CODE_MATRIX['r'] = new char[] { 'A', 'G' };

		DEG_CODE_MATRIX['Y'] = new char[] { 'C', 'T' };
		DEG_CODE_MATRIX['y'] = new char[] { 'C', 'T' };

		DEG_CODE_MATRIX['M'] = new char[] { 'A', 'C' };
		DEG_CODE_MATRIX['m'] = new char[] { 'A', 'C' };

		DEG_CODE_MATRIX['K'] = new char[] { 'G', 'T' };
		DEG_CODE_MATRIX['k'] = new char[] { 'G', 'T' };

		DEG_CODE_MATRIX['S'] = new char[] { 'G', 'C' };
		DEG_CODE_MATRIX['s'] = new char[] { 'G', 'C' };

		DEG_CODE_MATRIX['W'] = new char[] { 'A', 'T' };
		DEG_CODE_MATRIX['w'] = new char[] { 'A', 'T' };

		DEG_CODE_MATRIX['B'] = new char[] { 'G', 'C', 'T' };
		DEG_CODE_MATRIX['b'] = new char[] { 'G', 'C', 'T' };

		DEG_CODE_MATRIX['V'] = new char[] { 'A', 'G', 'C' };
		DEG_CODE_MATRIX['v'] = new char[] { 'A', 'G', 'C' };

		DEG_CODE_MATRIX['D'] = new char[] { 'A', 'G', 'T' };
		DEG_CODE_MATRIX['d'] = new char[] { 'A', 'G', 'T' };

		// Must run after DECODE_MATRIX and DEG_CODE_MATRIX are complete, because it decodes each
		// code to its letter and takes that letter's expansion length. All 16 decoded letters have
		// non-null expansions, so every entry is filled.
		ONE_BYTE_NA_DEGENERESCENCE = new int[DECODE_MATRIX.length];
		for (int i = 0; i < DECODE_MATRIX.length; i++) {
			ONE_BYTE_NA_DEGENERESCENCE[i] = DEG_CODE_MATRIX[DECODE_MATRIX[i]].length;
		}

		// These are read after ENCODE_MATRIX is filled, so A is 0x01 and N is 0x0f. As final
		// statics, they have to be assigned inside this block.
		A = ENCODE_MATRIX['A'];
		T = ENCODE_MATRIX['T'];
		G = ENCODE_MATRIX['G'];
		C = ENCODE_MATRIX['C'];
		N = ENCODE_MATRIX['N'];

		// Degenerates
		H = ENCODE_MATRIX['H'];
		R = ENCODE_MATRIX['R'];
		Y = ENCODE_MATRIX['Y'];
		M = ENCODE_MATRIX['M'];
		K = ENCODE_MATRIX['K'];
		S = ENCODE_MATRIX['S'];
		W = ENCODE_MATRIX['W'];
		B = ENCODE_MATRIX['B'];
		V = ENCODE_MATRIX['V'];
		D = ENCODE_MATRIX['D'];

	}

	/**
	 * Encoded sequence, returned directly by getNaData. It stays null until a subclass assigns it.
	 */
	protected byte[] naData;

	protected NucleicAcidByteCodeBase() {

	}

	protected abstract void initialize(char[] naChars);

	protected abstract void initialize(CharSequence naChars, int len);

}
