/*
 * Holds the seven integer scores of a pairwise alignment: leading and trailing gap costs for each
 * of the two sequences, the inner gap cost, and the mismatch and match scores. These values can be
 * read from XML and are passed to the SequenceAlignment constructor, which unpacks them.
 */
package com.rw.nuc.alignment.needleman;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class NeedlemanScores implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance carrying the field defaults. Its fields are public and mutable, so any
	 * change made to it is seen by every holder of this instance.
	 */
	public static final NeedlemanScores defaultScore = new NeedlemanScores();

	public NeedlemanScores() {

	}

	/**
	 * Arguments run ref before arg and leading before trailing, with match last.
	 * SequenceAlignment's own constructor puts match first, so the two orders differ.
	 */
	public NeedlemanScores(int leading_gap_ref, int leading_gap_arg, int trailing_gap_ref, int trailing_gap_arg,
			int indel, int mismatch, int match) {
		this.leading_gap_1 = leading_gap_ref;
		this.leading_gap_2 = leading_gap_arg;
		this.trailing_gap_1 = trailing_gap_ref;
		this.trailing_gap_2 = trailing_gap_arg;
		this.indel = indel;
		this.mismatch = mismatch;
		this.match = match;
	}

	/**
	 * Every element is optional, so a value missing from the XML keeps the initializer shown
	 * below.
	 */
	@XmlElement(name = "leading_gap_1", required = false)
	public int leading_gap_1 = -4;
	@XmlElement(name = "leading_gap_2", required = false)
	public int leading_gap_2 = -5;
	@XmlElement(name = "trailing_gap_1", required = false)
	public int trailing_gap_1 = -5;
	@XmlElement(name = "trailing_gap_2", required = false)
	public int trailing_gap_2 = -5;
	@XmlElement(name = "indel", required = false)
	public int indel = -5;
	@XmlElement(name = "mismatch", required = false)
	public int mismatch = -5;
	@XmlElement(name = "match", required = false)
	public int match = 5;
}
