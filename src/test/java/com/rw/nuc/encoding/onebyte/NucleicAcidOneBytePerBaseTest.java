/*
 * Checks the one-byte-per-base sequence types. It covers case-insensitive encoding with degenerate
 * codes and gaps, 1-based access, and copies versus in-place changes. It also covers reverse
 * complement, degenerate pattern and k-mer matching, random bases, user-object copying, and
 * UmiByteSeq flag bits stored with base codes.
 */
package com.rw.nuc.encoding.onebyte;

import static com.rw.nuc.encoding.NucleicAcidByteCodeBase.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rw.nuc.encoding.TwoBit.NucleicAcidTwoBitPerBase;
import java.util.Random;
import org.junit.jupiter.api.Test;

class NucleicAcidOneBytePerBaseTest {

    private static NucleicAcidInmutableOneBytePerBase seq(String s) {
        return new NucleicAcidInmutableOneBytePerBase(s);
    }

    private static long twoBit(String s) {
        return new NucleicAcidTwoBitPerBase(s).getSequence();
    }

    @Test
    void encodesAndDecodes() {
        NucleicAcidInmutableOneBytePerBase s = seq("acgtRYN-");
        assertEquals("ACGTRYN-", s.toString());
        assertEquals(8, s.length());
        // Positions are 1-based: in acgtRYN- position 2 is C, position 5 is R, and the subsequence
        // from 3 of length 3 is GTR.
        assertEquals('C', s.getBaseAt(2));
        assertEquals(R, s.getByteAt(5));
        assertEquals("GTR", s.getSubSequence(3, 3).toString());
        // Only the first three characters of the builder are taken.
        assertEquals("ACG", new NucleicAcidInmutableOneBytePerBase(new StringBuilder("ACGT"), 3).toString());
        assertArrayEquals("ACGT".toCharArray(), new NucleicAcidInmutableOneBytePerBase("ACGT".toCharArray()).toCharArray());
        assertArrayEquals("AC-GT".toCharArray(), seq("AC-GT").toCharArray());
        // getBytesCopy returns a separate array, so changing it leaves s as it was, as the two
        // asserts below show.
        byte[] copy = s.getBytesCopy();
        copy[0] = T;
        assertEquals(s, new NucleicAcidInmutableOneBytePerBase(s.getBytesCopy()));
        assertNotEquals(s, new NucleicAcidInmutableOneBytePerBase(copy));
    }

    @Test
    void reverseComplements() {
        NucleicAcidInmutableOneBytePerBase s = seq("AHRS");
        // Complementing A, H, R, S gives T, D, Y, S, and reading that backwards gives SYDT.
        // reverseComplementCopy leaves s alone, while reverseComplement changes s and returns it.
        assertEquals("SYDT", s.reverseComplementCopy().toString());
        assertEquals("AHRS", s.toString());
        assertSame(s, s.reverseComplement());
        assertEquals("SYDT", s.toString());
    }

    @Test
    void matchesDegeneratePatterns() {
        NucleicAcidInmutableOneBytePerBase pattern = seq("NRY");
        // N covers A, R covers G and Y covers T, so AGT fits. C is not in R, so ACT does not.
        assertTrue(NucleicAcidInmutableOneBytePerBase.includedInOrIncludes(pattern.getNaData(), seq("AGT").getNaData()));
        assertFalse(NucleicAcidInmutableOneBytePerBase.includedInOrIncludes(pattern.getNaData(), seq("ACT").getNaData()));
        assertTrue(pattern.includedInOrIncludes(seq("AGT")));
        assertFalse(pattern.includedInOrIncludes(seq("AGTA")));
        assertTrue(pattern.includedInOrIncludes(seq("AGAA"), 2));
        assertFalse(pattern.includedInOrIncludes(seq("AGTA"), 4));
        assertTrue(pattern.includes(twoBit("AGT")));
        assertFalse(pattern.includes(twoBit("ACT")));
        assertEquals(1, seq("AAAA").nSubstitutionsRequiredToFitPattern(twoBit("AAAT")));
        assertEquals(2, seq("AAAA").nSubstitutionsRequiredToFitPattern(twoBit("TTTT")));
    }

    @Test
    void matchesKmers() {
        NucleicAcidInmutableOneBytePerBase.Kmers kmers = new NucleicAcidInmutableOneBytePerBase.Kmers(seq("ANGTA"), 3);
        // The 3-mers of ANGTA are ANG, NGT and GTA. ACGTA matches all three because N covers C,
        // while ACGTT loses GTA, giving 2/3.
        assertEquals(3, kmers.nKmersMatching(seq("ACGTA"), 1));
        assertEquals(2f / 3f, kmers.fractionOfKmersMatching(seq("ACGTT"), 1));
        assertEquals(1, new NucleicAcidInmutableOneBytePerBase.Kmers(seq("ANGTAC").getNaData(), 6).nKmersMatching(seq("GANGTAC"), 2));
        assertEquals(0, new NucleicAcidInmutableOneBytePerBase.Kmers(seq("ANGTAC"), 6).nKmersMatching(seq("ACGTAC"), 1));
    }

    @Test
    void makesRandomBases() {
        Random ran = new Random(7);
        byte[] bases = NucleicAcidInmutableOneBytePerBase.getRandomByteBases(50, ran);
        assertEquals(50, bases.length);
        for (byte b : bases) {
            assertTrue(b == A || b == G || b == C || b == T);
        }
        assertEquals(7, NucleicAcidInmutableOneBytePerBase.getRandomNucAcid(7, ran).length());
        // Deleting position 2 of ACGT leaves AGT, and one random plain base is appended, so its
        // degeneracy is 1.
        NucleicAcidInmutableOneBytePerBase s = seq("ACGT").deleteBaseAtAddRandom(2, ran);
        assertEquals(4, s.length());
        assertEquals("AGT", s.getSubSequence(1, 3).toString());
        assertEquals(1, ONE_BYTE_NA_DEGENERESCENCE[s.getByteAt(4)]);
    }

    @Test
    void editsMutableSequence() {
        NucleicAcidOneBytePerBase<Object> s = new NucleicAcidOneBytePerBase<>("ACGT");
        // Setters are 1-based and return the sequence for chaining: ACGT becomes TCGT, then TGGT.
        s.setBaseAt('t', 1).setBaseAt(G, 2);
        assertEquals("TGGT", s.toString());
        // Insertion keeps the length by dropping the last T, and it changes s in place, since add
        // then extends TAGG.
        assertEquals("TAGG", s.insertBaseAt(A, 2).toString());
        assertEquals("TAGGCC", s.add(seq("CC")).toString());
        assertEquals("ACGG", NucleicAcidOneBytePerBase.concatenate(seq("AC"), seq("GG")).toString());
        NucleicAcidOneBytePerBase<Object> padded = new NucleicAcidOneBytePerBase<>(5);
        padded.setBaseAt('A', 1).setBaseAt('C', 3);
        // Positions 2, 4 and 5 were never set. Trimming cuts the unused tail and returns true, the
        // unset middle prints as a gap, and a second trim finds nothing to cut.
        assertTrue(padded.trimExcessBytes());
        assertEquals("A-C", padded.toString());
        assertFalse(padded.trimExcessBytes());
    }

    @Test
    void copiesUserObject() throws Exception {
        NucleicAcidOneBytePerBase<Object> s = new NucleicAcidOneBytePerBase<>("ACGT");
        // A new String rather than the literal, so assertNotSame really shows that a copy was
        // stored.
        String tag = new String("tag");
        s.setUserObjectCopy(tag);
        assertNotSame(tag, s.getUserObject());
        assertEquals(tag, s.getUserObject());
        NucleicAcidOneBytePerBase<Object> copy = new NucleicAcidOneBytePerBase<>(s);
        assertNotSame(s.getUserObject(), copy.getUserObject());
        assertEquals(tag, copy.getUserObject());
        assertEquals(tag, ((NucleicAcidOneBytePerBase<?>) s.clone()).getUserObject());
        assertEquals(tag, new NucleicAcidOneBytePerBase<>(s, 2).getUserObject());
        // With a StringBuilder as the user object, both kinds of copy end up with a null user
        // object.
        s.setUserObject(new StringBuilder("no copy constructor"));
        assertNull(new NucleicAcidOneBytePerBase<>(s).getUserObject());
        assertNull(new NucleicAcidOneBytePerBase<>(s, 2).getUserObject());
    }

    @Test
    void umiFlagsKeepTheBase() {
        // Flag bits are ORed onto base codes; toString still prints the bases, and
        // get_flagCleared_Byte strips the flags.
        byte insertion = (byte) (A | UmiByteSeq.IS_INSERTION);
        byte mismatch = (byte) (C | UmiByteSeq.IS_MISMATCHPOSITION);
        byte deletionAfter = (byte) (G | UmiByteSeq.IS_DELETIONAFTER);
        UmiByteSeq<Object> umi = new UmiByteSeq<>(new byte[] { insertion, mismatch, deletionAfter });
        assertEquals("ACG", umi.toString());
        assertEquals(A, UmiByteSeq.get_flagCleared_Byte(insertion));
        assertEquals(C, UmiByteSeq.get_flagCleared_Byte(mismatch));
        umi.nPatternSubstitutions = 1;
        umi.nPatternIndels = 2;
        // Substitutions plus indels: 1 + 2 = 3. The clone keeps both counts and equals the
        // original.
        assertEquals(3, umi.getNpatternMismatches());
        UmiByteSeq<?> clone = (UmiByteSeq<?>) umi.clone();
        assertEquals(3, clone.getNpatternMismatches());
        assertEquals(umi, clone);
    }
}
