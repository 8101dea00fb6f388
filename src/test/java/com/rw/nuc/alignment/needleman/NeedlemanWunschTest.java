/*
 * Checks the global aligner through its public results: alignment lines, score, indel and mismatch
 * counts, and default scores. It also checks how caller-supplied gap costs change the alignment,
 * and reads NeedlemanScores from XML with JAXB.
 */
package com.rw.nuc.alignment.needleman;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

import com.rw.nuc.encoding.onebyte.NucleicAcidInmutableOneBytePerBase;

class NeedlemanWunschTest {

	private static NeedlemanWunsch align(String ref, String arg) {
		return new NeedlemanWunsch(new NucleicAcidInmutableOneBytePerBase(ref), new NucleicAcidInmutableOneBytePerBase(arg));
	}

	@Test
	void alignsWithDefaultScores() {
		NeedlemanWunsch nw = align("ACGT", "AGT");
		// The three lines are ref, a marker row with x at each non-matching column, and arg. The
		// score is three matches of 5 minus one gap of 5, so 10.
		assertArrayEquals(new String[] { "ACGT", ".x..", "A-GT" }, nw.getAlignmentString());
		assertEquals(10, nw.getAlignmentScore());
		assertEquals(1, nw.getAlignment().getnIndels());
		assertEquals(0, nw.getAlignment().getnMismatches());
		assertEquals(5, nw.getMatch());
		assertEquals(-5, nw.getMismatch());
		assertEquals(-5, nw.getSpace());
	}

	@Test
	void degenerateCodesMatchOnlyWhenTheyShareABase() {
		// Y shares a bit with C, giving four matches and a score of 20. R does not, giving three
		// matches and one mismatch: 15 - 5 = 10.
		NeedlemanWunsch shared = align("ACGT", "AYGT");
		assertEquals("....", shared.getAlignmentString()[1]);
		assertEquals(20, shared.getAlignmentScore());
		NeedlemanWunsch none = align("ACGT", "ARGT");
		assertEquals(".x..", none.getAlignmentString()[1]);
		assertEquals(1, none.getAlignment().getnMismatches());
		assertEquals(10, none.getAlignmentScore());
	}

	@Test
	void leadingGapPenaltyOfTheCallerChangesTheAlignment() {
		NucleicAcidInmutableOneBytePerBase ref = new NucleicAcidInmutableOneBytePerBase("ACGT");
		NucleicAcidInmutableOneBytePerBase arg = new NucleicAcidInmutableOneBytePerBase("CGT");
		assertEquals("-CGT", new NeedlemanWunsch(ref, arg).getAlignmentString()[2]);
		NeedlemanScores scores = new NeedlemanScores(-4, -100, -5, -5, -5, -5, 5);
		NeedlemanWunsch withScores = new NeedlemanWunsch(ref, arg, scores);
		// With a leading arg gap costing -100, as in the explicit constructor below, the aligner
		// prefers an A/C mismatch and an inner gap: -5 - 5 + 5 + 5 = 0.
		assertEquals("C-GT", withScores.getAlignmentString()[2]);
		assertEquals(0, withScores.getAlignmentScore());
		assertArrayEquals(withScores.getAlignmentString(),
				new NeedlemanWunsch(ref, arg, 5, -5, -5, -4, -100, -5, -5).getAlignmentString());
	}

	@Test
	void readsScoresFromXml() throws Exception {
		// Elements absent from the XML keep their defaults, such as mismatch -5.
		String xml = "<scores><match>7</match><indel>-2</indel></scores>";
		NeedlemanScores scores = JAXBContext.newInstance(NeedlemanScores.class).createUnmarshaller()
				.unmarshal(new StreamSource(new StringReader(xml)), NeedlemanScores.class).getValue();
		assertEquals(7, scores.match);
		assertEquals(-2, scores.indel);
		assertEquals(-5, scores.mismatch);
	}
}
