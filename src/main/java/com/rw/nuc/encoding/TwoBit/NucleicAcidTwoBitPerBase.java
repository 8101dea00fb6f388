/*
 * Packs a DNA sequence of up to 32 bases into one long at two bits per base, with codes A=0, G=1,
 * C=2, T=3. The first base sits in the highest occupied slot and the last base sits in bits 0-1.
 * Slot i counts from the 3' end, so base pos of a length-n sequence sits at slot n - pos - 1. The
 * static block builds lookup tables for turning characters and one-byte-per-base codes into
 * two-bit codes, plus per-slot masks. Static helpers replace, insert or delete bases in raw longs
 * and decode them back, and instances wrap a long with a byte length.
 */
package com.rw.nuc.encoding.TwoBit;

import com.rw.nuc.encoding.onebyte.NucleicAcidInmutableOneBytePerBase;

import java.io.Serializable;
import java.util.Arrays;

public class NucleicAcidTwoBitPerBase implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final byte A_BASE = 0;
    public static final byte G_BASE = 1;
    public static final byte C_BASE = 2;
    public static final byte T_BASE = 3;
    public static final byte[] BASE_TO_TWOBIT_ARRAY;
    public static final char[] TWOBIT_TO_BASE_ARRAY;
    public static final byte[] REVERSE_COMP_ARRAY = new byte[4];
    /**
     * Maps a two-bit code to the one-byte-per-base code taken from ENCODE_MATRIX.
     */
    public static final byte[] TWOBIT_TO_FOURBIT_ARRAY;
    /**
     * Entry i has every bit set except the two bits of slot i, bits 2i and 2i+1.
     */
    public static final long[] CLEAR_BITS_TWOBIT_ARRAY;
    /**
     * Entry [i][j] is two-bit code j shifted into slot i, that is j << 2i.
     */
    public static final long[][] SET_BITS_TWOBIT_ARRAY;
    /**
     * Indexed by slot and by a one-byte-per-base code from ENCODE_MATRIX, it holds the matching
     * two-bit code already shifted into that slot, and 0 for every other code.
     */
    public static final long[][] BYTE_TO_2BITLONG_ARRAY;
    // Clear the upper bits that would overflow a long because are higher than 32 bases.
    public static final long[] CLEAR_UPPERBITS_ARRAY;
    // Clear the lowerbits
    public static final long[] CLEAR_LOWERBITS_ARRAY;

    /**
     * Holds all four two-bit codes in A, G, C, T order.
     */
    public static final byte[] N_AS_TWOBIT_ARRAY;

    static {
        REVERSE_COMP_ARRAY[A_BASE] = T_BASE;
        REVERSE_COMP_ARRAY[T_BASE] = A_BASE;
        REVERSE_COMP_ARRAY[G_BASE] = C_BASE;
        REVERSE_COMP_ARRAY[C_BASE] = G_BASE;
        // Sized 254 so that any char up to that value can index it, and the fill leaves every
        // character except the eight ACGT letters at -2.
        BASE_TO_TWOBIT_ARRAY = new byte[Byte.MAX_VALUE * 2];
        Arrays.fill(BASE_TO_TWOBIT_ARRAY, (byte) (A_BASE - 2));
        BASE_TO_TWOBIT_ARRAY['A'] = A_BASE;
        BASE_TO_TWOBIT_ARRAY['a'] = A_BASE;
        BASE_TO_TWOBIT_ARRAY['G'] = G_BASE;
        BASE_TO_TWOBIT_ARRAY['g'] = G_BASE;
        BASE_TO_TWOBIT_ARRAY['C'] = C_BASE;
        BASE_TO_TWOBIT_ARRAY['c'] = C_BASE;
        BASE_TO_TWOBIT_ARRAY['T'] = T_BASE;
        BASE_TO_TWOBIT_ARRAY['t'] = T_BASE;
        BYTE_TO_2BITLONG_ARRAY = new long[32][16];
        CLEAR_BITS_TWOBIT_ARRAY = new long[32];
        // mask with only the two bits of position i cleared
        long mask = -4L;
        for (int i = 0; i < 32; i++) {
            BYTE_TO_2BITLONG_ARRAY[i][NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['A']] = (long) BASE_TO_TWOBIT_ARRAY['A'] << (2 * i);
            BYTE_TO_2BITLONG_ARRAY[i][NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['G']] = (long) BASE_TO_TWOBIT_ARRAY['G'] << (2 * i);
            BYTE_TO_2BITLONG_ARRAY[i][NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['C']] = (long) BASE_TO_TWOBIT_ARRAY['C'] << (2 * i);
            BYTE_TO_2BITLONG_ARRAY[i][NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['T']] = (long) BASE_TO_TWOBIT_ARRAY['T'] << (2 * i);
            CLEAR_BITS_TWOBIT_ARRAY[i] = mask;
            // Shifting in a fresh 3 moves the cleared pair up one slot and refills the slot below
            // it, so for i = 1 the low byte is 11110011.
            mask = mask << 2 | 3L;
        }
        SET_BITS_TWOBIT_ARRAY = new long[32][4];
        // Row 0 maps each two-bit code to itself.
        SET_BITS_TWOBIT_ARRAY[0][A_BASE] = A_BASE;
        SET_BITS_TWOBIT_ARRAY[0][G_BASE] = G_BASE;
        SET_BITS_TWOBIT_ARRAY[0][C_BASE] = C_BASE;
        SET_BITS_TWOBIT_ARRAY[0][T_BASE] = T_BASE;
        // Each row shifts the previous row by one slot, so row 31 puts the code in bits 62-63.
        for (int i = 0; i < 31; i++) {
            for (int j = 0; j < 4; j++) {
                SET_BITS_TWOBIT_ARRAY[i + 1][j] = SET_BITS_TWOBIT_ARRAY[i][j] << 2;
            }
        }
        TWOBIT_TO_BASE_ARRAY = new char[4];
        TWOBIT_TO_BASE_ARRAY[A_BASE] = 'A';
        TWOBIT_TO_BASE_ARRAY[G_BASE] = 'G';
        TWOBIT_TO_BASE_ARRAY[C_BASE] = 'C';
        TWOBIT_TO_BASE_ARRAY[T_BASE] = 'T';
        TWOBIT_TO_FOURBIT_ARRAY = new byte[4];
        TWOBIT_TO_FOURBIT_ARRAY[A_BASE] = NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['A'];
        TWOBIT_TO_FOURBIT_ARRAY[G_BASE] = NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['G'];
        TWOBIT_TO_FOURBIT_ARRAY[C_BASE] = NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['C'];
        TWOBIT_TO_FOURBIT_ARRAY[T_BASE] = NucleicAcidInmutableOneBytePerBase.ENCODE_MATRIX['T'];
        CLEAR_UPPERBITS_ARRAY = new long[32];
        CLEAR_UPPERBITS_ARRAY[0] = 0x3FFFFFFFFFFFFFFFl;	// we clear the upper 2bits to fit in 32 bases
        for (int i = 1; i < 32; i++) {
            // Entry i keeps only the lowest 62 - 2i bits, which is 31 - i bases, and entry 31 is
            // 0.
            CLEAR_UPPERBITS_ARRAY[i] = CLEAR_UPPERBITS_ARRAY[i - 1] >>> 2;
        }
        CLEAR_LOWERBITS_ARRAY = new long[32];
        CLEAR_LOWERBITS_ARRAY[0] = 0xfffffffffffffffcl;
        for (int i = 1; i < 32; i++) {
            // Entry i clears the lowest 2(i+1) bits, which are the last i + 1 bases.
            CLEAR_LOWERBITS_ARRAY[i] = CLEAR_LOWERBITS_ARRAY[i - 1] << 2;
        }

        N_AS_TWOBIT_ARRAY = new byte[]{A_BASE, G_BASE, C_BASE, T_BASE};
    }

    public static final long get0bitsForPosition(int pos, int seqlength) {
        // With n = 4 and pos = 1 this picks entry 2, which clears bits 4 and 5.
        return CLEAR_BITS_TWOBIT_ARRAY[seqlength - pos - 1];
    }

    public static final long getSeqbitsForPosition(int pos, int seqlength, byte b) {
        // b must be a two-bit code from 0 to 3. For example, pos 0 of length 3 with T gives 3 << 4
        // = 48.
        return SET_BITS_TWOBIT_ARRAY[seqlength - pos - 1][b];
    }

    public static long getLongHashForSeq(char[] seq) {
        long retval = 0;
        for (int i = 0; i < seq.length; i++)
            retval = retval << 2 | BASE_TO_TWOBIT_ARRAY[seq[i]];
        return retval;
    }

    public static long getLongHashForBytes(byte[] seq) {
        long hash = 0;
        for (int i = 0; i < seq.length; i++) {
            // Uses the same packing as getLongHashForSeq, but seq holds one-byte-per-base codes,
            // which FOURBIT_TO_TWOBIT_MATRIX turns into two-bit codes.
            hash = hash << 2 | NucleicAcidInmutableOneBytePerBase.FOURBIT_TO_TWOBIT_MATRIX[seq[i]];
        }
        return hash;
    }

    public static final long getLongHashReplaceByte(long seq, byte base,
                                                    int pos, int seqLength) {
        // base is a one-byte-per-base code, and slot pos is cleared first so that the OR cannot
        // mix old and new bits.
        seq &= get0bitsForPosition(pos, seqLength);
        // The shift is (seqLength - pos - 1) * 2, because subtraction binds tighter than <<.
        seq |= (long) NucleicAcidInmutableOneBytePerBase.FOURBIT_TO_TWOBIT_MATRIX[base] << (seqLength - (pos + 1) << 1);
        return seq;

    }

    /**
     * Writes the variants with A, G, C and T at pos into mutSeqs[0..3], so mutSeqs needs at least
     * four entries; seq is cleared once and shared by all four.
     */
    public static void getLongHashReplaceByteDeg(long seq, long[] mutSeqs, int pos, int seqLength) {
        seq &= get0bitsForPosition(pos, seqLength);
        int shift = seqLength - (pos + 1) << 1;
        mutSeqs[0] = seq | ((long) A_BASE << shift);
        mutSeqs[1] = seq | ((long) G_BASE << shift);
        mutSeqs[2] = seq | ((long) C_BASE << shift);
        mutSeqs[3] = seq | ((long) T_BASE << shift);

    }

    /**
     * Add space for one more base in the seq and insert the base
     */
    public static final long getLongHashInsertByte(long hash, byte base, int pos, int seqLength) {
        // upperbits keeps bases 0..pos. Bases after pos move one slot toward the 3' end and the
        // last base falls off, so the length is unchanged; base goes into the freed slot pos + 1.
        int shift = seqLength - pos - 1 << 1;
        // Worked example: AGCT is 0x1B, and with pos 1 the shift is 4, so upperbits is 0x10 (A,
        // G). Moving left by 60 and then right by 62 leaves 0x2, which is C in the last slot with
        // T dropped. Inserting T (3) at slot 1 adds 0xC, giving 0x1E, which is AGTC.
        long upperbits = hash >>> shift;
        upperbits <<= shift;
        shift = 64 - shift;
        hash <<= shift;
        hash >>>= (shift + 2);
        // base indexes SET_BITS_TWOBIT_ARRAY, so it must be a two-bit code, 0-3.
        return upperbits | hash | getSeqbitsForPosition(pos + 1, seqLength, base);
    }

    public static void getLongHashInsertByteDeg(long hash, long[] mutSeqs, int pos, int seqLength) {
        // Uses the same split and shifts as getLongHashInsertByte, done once and shared by all
        // four variants.
        int shift = seqLength - pos - 1 << 1;
        long upperbits = hash >>> shift;
        upperbits <<= shift;
        shift = 64 - shift;
        hash <<= shift;
        hash >>>= (shift + 2);

        // mutSeqs gets A, G, C, T in that order.
        mutSeqs[0] = upperbits | hash | getSeqbitsForPosition(pos + 1, seqLength, A_BASE);
        mutSeqs[1] = upperbits | hash | getSeqbitsForPosition(pos + 1, seqLength, G_BASE);
        mutSeqs[2] = upperbits | hash | getSeqbitsForPosition(pos + 1, seqLength, C_BASE);
        mutSeqs[3] = upperbits | hash | getSeqbitsForPosition(pos + 1, seqLength, T_BASE);
    }

    /**
     * Logic delete a base in a pos and padd with a base at the end
     */
    public static final long getLongHashdeleteByte(long hash, byte baseAddAtEnd,
                                                   int pos, int seqLength) {
        // The shift covers base pos and everything after it, so upperbits keeps bases 0..pos-1.
        int shift = seqLength - pos << 1;
        long upperbits = hash >>> shift;
        upperbits <<= shift;
        shift = 64 - shift;
        // Moving left by one extra slot drops base pos, and moving right by two bits less leaves
        // slot 0 empty. For AGCT (0x1B) with pos 1 this gives 0x2C, with C and T moved up one
        // slot, and upperbits is 0.
        hash <<= shift + 2;
        hash >>>= shift;
        // baseAddAtEnd is a one-byte-per-base code, looked up in row 0 to fill the last slot.
        return upperbits | hash | BYTE_TO_2BITLONG_ARRAY[0][baseAddAtEnd];
    }

    public static String longTwoBitToString(long seq, int length) {
        char[] rslt = new char[length];
        // Reads the last base from bits 0-1 first and fills the array from the end, ignoring bits
        // above length; for example, 6 with length 2 gives "GC".
        for (int i = length - 1; i >= 0; i--) {
            rslt[i] = TWOBIT_TO_BASE_ARRAY[(int) (seq & 3)];
            seq >>>= 2;
        }
        return new String(rslt);
    }

    public static byte[] longTwoBitToByteArray(long seq, int length) {
        byte[] rslt = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            // Walks the bits the same way as longTwoBitToString but emits one-byte-per-base codes.
            rslt[i] = TWOBIT_TO_FOURBIT_ARRAY[(int) (seq & 3)];
            seq >>>= 2;
        }
        return rslt;
    }


    protected long sequence;
    /**
     * Length in bases, stored as a byte, while the long holds at most 32 bases.
     */
    protected byte seqlength;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public byte getSeqlength() {
        return seqlength;
    }

    public void setSeqlength(byte seqlength) {
        this.seqlength = seqlength;
    }


    public NucleicAcidTwoBitPerBase() {
    }

    public NucleicAcidTwoBitPerBase(NucleicAcidTwoBitPerBase seq) {
        this.sequence = seq.sequence;
        this.seqlength = seq.seqlength;
    }

    public NucleicAcidTwoBitPerBase(char[] seq) {
        this.sequence = getLongHashForSeq(seq);
        this.seqlength = (byte) seq.length;
    }

    public NucleicAcidTwoBitPerBase(NucleicAcidInmutableOneBytePerBase seq) {
        // getNaData supplies one-byte-per-base codes, which getLongHashForBytes converts.
        this.sequence = getLongHashForBytes(seq.getNaData());
        this.seqlength = (byte) seq.length();
    }

    public NucleicAcidTwoBitPerBase(long seq, int seqlength) {
        this.sequence = seq;
        this.seqlength = (byte) seqlength;
    }

    public NucleicAcidTwoBitPerBase(String seq) {
        this.sequence = getLongHashForSeq(seq.toCharArray());
        this.seqlength = (byte) seq.length();
    }

    public byte[] getOneBytePerBaseSeq() {
        return longTwoBitToByteArray(getSequence(), getSeqlength());
    }

    public String toString() {
        return longTwoBitToString(getSequence(), getSeqlength());
    }


    public final NucleicAcidTwoBitPerBase reverseComplement() {
        long source = this.sequence;
        long target = 0;
        // Takes bases from the 3' end of source and pushes each complement in at the bottom of
        // target, so the order reverses. AG (0b0001) gives C and then T, which is 0b1011, CT.
        for (int i = 0; i < this.seqlength; i++) {
            target <<= 2;
            target |= REVERSE_COMP_ARRAY[(int) (source & 3)];
            source >>>= 2;
        }
        // Returns a new object and leaves this instance unchanged.
        return new NucleicAcidTwoBitPerBase(target, this.seqlength);
    }


    /*Mutables*/

    public NucleicAcidTwoBitPerBase deleteBasePaddEnd(int pos, byte baseAddAtEnd) {
        // Changes this instance in place and returns it for chaining; baseAddAtEnd is a
        // one-byte-per-base code.
        this.setSequence(getLongHashdeleteByte(this.getSequence(), baseAddAtEnd, pos, this.getSeqlength()));
        return this;
    }

    /**
     * Does the same work as getLongHashReplaceByte, but on this instance, and base is a
     * one-byte-per-base code.
     */
    public NucleicAcidTwoBitPerBase replaceBase(byte base, int pos) {
        sequence &= get0bitsForPosition(pos, seqlength);
        sequence |= (long) NucleicAcidInmutableOneBytePerBase.FOURBIT_TO_TWOBIT_MATRIX[base] << (seqlength - (pos + 1) << 1);
        return this;
    }

    protected Object clone() {
        return new NucleicAcidTwoBitPerBase(this);
    }

    public int hashCode() {
        // Folds the high and low halves together and leaves the length out, so AA and AAA both
        // hash to 0 but are not equal.
        return (int) (sequence ^ (sequence >>> 32));
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof NucleicAcidTwoBitPerBase))
            return false;
        // Both the packed bits and the length must match, because leading A bases are zero bits.
        return (((NucleicAcidTwoBitPerBase) obj).sequence == this.sequence
                && ((NucleicAcidTwoBitPerBase) obj).seqlength == this.seqlength);
    }

    public static NucleicAcidTwoBitPerBase getRandomSeq(final int length) {
        // The random long is masked down to its lowest length bases.
        return new NucleicAcidTwoBitPerBase(RandomSeq.getRandomSeq(length), length);
    }

    public static long truncateThreePrime(long seq, int nbases) {
        // Shifting right by two bits per base drops the last nbases bases, so AGCT (0x1B) with 2
        // gives 0x1, which is AG. The caller keeps track of the new length.
        return seq >>> 2 * nbases;
    }

    public static NucleicAcidTwoBitPerBase truncateThreePrime(
            NucleicAcidTwoBitPerBase seq, int nbases) {
        // Returns a new object whose length is reduced by nbases.
        return new NucleicAcidTwoBitPerBase(seq.sequence >>> 2 * nbases,
                seq.getSeqlength() - nbases);
    }

}
