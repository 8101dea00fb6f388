/*
 * Exercises a packing of two bits per base into a long. It builds sequences from strings, chars,
 * one-byte sequences or a raw value plus length, and converts them back. It also covers reverse
 * complement, random sequences, and static edit helpers that take a packed value and its length.
 * Insert, replace and delete keep that length, while truncation shortens it.
 */
package com.rw.nuc.encoding.TwoBit;

import static com.rw.nuc.encoding.TwoBit.NucleicAcidTwoBitPerBase.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rw.nuc.encoding.NucleicAcidByteCodeBase;
import com.rw.nuc.encoding.onebyte.NucleicAcidInmutableOneBytePerBase;
import org.junit.jupiter.api.Test;

class NucleicAcidTwoBitPerBaseTest {

    @Test
    void packsAndUnpacks() {
        NucleicAcidTwoBitPerBase gct = new NucleicAcidTwoBitPerBase("GCT");
        assertEquals(27, gct.getSequence());
        assertEquals(27, getLongHashForSeq("GCT".toCharArray()));
        assertEquals(gct, new NucleicAcidTwoBitPerBase(new char[] { 'g', 'c', 't' }));
        // The raw-value constructor also takes the length, because the long alone does not say how
        // many bases it holds.
        assertEquals(gct.hashCode(), new NucleicAcidTwoBitPerBase(27, 3).hashCode());
        NucleicAcidInmutableOneBytePerBase oneByte = new NucleicAcidInmutableOneBytePerBase("GCTA");
        NucleicAcidTwoBitPerBase twoBit = new NucleicAcidTwoBitPerBase(oneByte);
        assertEquals("GCTA", twoBit.toString());
        assertEquals(twoBit.getSequence(), getLongHashForBytes(oneByte.getBytesCopy()));
        assertArrayEquals(oneByte.getBytesCopy(), twoBit.getOneBytePerBaseSeq());
        assertArrayEquals(oneByte.getBytesCopy(), longTwoBitToByteArray(twoBit.getSequence(), 4));
        assertEquals(oneByte, new NucleicAcidInmutableOneBytePerBase(twoBit));
        // Reading the value of GCT as four bases adds a leading A, so the length has to travel
        // with the value. The next check likewise expects AAA and AAAA to differ.
        assertEquals("AGCT", longTwoBitToString(27, 4));
        assertNotEquals(new NucleicAcidTwoBitPerBase("AAA"), new NucleicAcidTwoBitPerBase("AAAA"));
    }

    @Test
    void reverseComplementAndRandom() {
        assertEquals("TAGC", new NucleicAcidTwoBitPerBase("GCTA").reverseComplement().toString());
        // Five random bases fill at most the low ten bits, two per base.
        assertEquals(0, RandomSeq.getRandomSeq(5) >>> 10);
        NucleicAcidTwoBitPerBase random = NucleicAcidTwoBitPerBase.getRandomSeq(5);
        assertEquals(5, random.getSeqlength());
        assertEquals(0, random.getSequence() >>> 10);
    }

    @Test
    void editsAtZeroBasedPositions() {
        long gcta = new NucleicAcidTwoBitPerBase("GCTA").getSequence();
        long[] mutSeqs = new long[4];
        // The length stays 4, so inserting after index 1 pushes out the final A: GC + G + T.
        assertEquals("GCGT", longTwoBitToString(getLongHashInsertByte(gcta, G_BASE, 1, 4), 4));
        assertEquals("GCCT", longTwoBitToString(getLongHashInsertByte(gcta, C_BASE, 1, 4), 4));
        // Fills one slot per plain base, in the order A, G, C, T, as the expected strings show.
        getLongHashInsertByteDeg(gcta, mutSeqs, 1, 4);
        assertArrayEquals(new String[] { "GCAT", "GCGT", "GCCT", "GCTT" }, toStrings(mutSeqs));
        getLongHashReplaceByteDeg(gcta, mutSeqs, 3, 4);
        assertArrayEquals(new String[] { "GCTA", "GCTG", "GCTC", "GCTT" }, toStrings(mutSeqs));
        assertEquals("CCTA", longTwoBitToString(getLongHashReplaceByte(gcta, NucleicAcidByteCodeBase.C, 0, 4), 4));
        // Deleting C at index 1 leaves GTA, and the given base pads the end back to four.
        assertEquals("GTAA", longTwoBitToString(getLongHashdeleteByte(gcta, NucleicAcidByteCodeBase.A, 1, 4), 4));
        assertEquals(new NucleicAcidTwoBitPerBase("GCT").getSequence(), truncateThreePrime(gcta, 1));
        assertEquals("GC", truncateThreePrime(new NucleicAcidTwoBitPerBase("GCTA"), 2).toString());
        NucleicAcidTwoBitPerBase seq = new NucleicAcidTwoBitPerBase("GCTA");
        // replaceBase changes seq itself. The next line therefore deletes index 1 from GCGA, not
        // GCTA, and pads with T to give GGAT.
        assertEquals("GCGA", seq.replaceBase(NucleicAcidByteCodeBase.G, 2).toString());
        assertEquals("GGAT", seq.deleteBasePaddEnd(1, NucleicAcidByteCodeBase.T).toString());
    }

    private static String[] toStrings(long[] seqs) {
        String[] retval = new String[seqs.length];
        for (int i = 0; i < seqs.length; i++) {
            retval[i] = longTwoBitToString(seqs[i], 4);
        }
        return retval;
    }
}
