/*
 * Scores and renders a pairwise alignment of two encoded nucleic-acid sequences, using a dynamic
 * programming table inherited from DynamicProgramming. getAlignment fills the table once, then
 * getTraceback walks predecessor cells from a start cell chosen by the subclass until the subclass
 * says to stop. The walk builds two gapped byte arrays and scores them column by column. The
 * resulting Alignment is cached in alignments and reused by getAlignmentScore and
 * getAlignmentString. Bases are bit-set codes from NucleicAcidByteCodeBase, with 0 as the gap.
 */
package com.rw.nuc.alignment.needleman;

import com.rw.nuc.encoding.onebyte.NucleicAcidInmutableOneBytePerBase;
import com.rw.nuc.encoding.onebyte.NucleicAcidOneBytePerBase;

import java.util.LinkedList;

import org.apache.commons.lang3.ArrayUtils;

public abstract class SequenceAlignment extends DynamicProgramming {

	public int getMatch() {
		return match;
	}

	public int getMismatch() {
		return mismatch;
	}

	public int getSpace() {
		return space;
	}

	public SequenceAlignment(NucleicAcidInmutableOneBytePerBase ref, NucleicAcidInmutableOneBytePerBase arg, int match,
			int mismatch, int gap, int leadingGapRef, int leadingGapArg, int trailingGapRef, int trailingGapArg) {
		super(ref, arg);
		this.match = match;
		this.mismatch = mismatch;
		this.space = gap;
		this.leadingSpaceSeq1 = leadingGapRef;
		this.leadingSpaceSeq2 = leadingGapArg;
		this.trailingSpaceSeq1 = trailingGapRef;
		this.trailingSpaceSeq2 = trailingGapArg;
	}

	/**
	 * Maps indel to the inner gap, leading_gap_1 and trailing_gap_1 to sequence 1 (ref), and the
	 * _2 values to sequence 2 (arg).
	 */
	public SequenceAlignment(NucleicAcidInmutableOneBytePerBase ref, NucleicAcidInmutableOneBytePerBase arg,
			NeedlemanScores scores) {
		this(ref, arg, scores.match, scores.mismatch, scores.indel, scores.leading_gap_1, scores.leading_gap_2,
				scores.trailing_gap_1, scores.trailing_gap_2);

	}

	/**
	 * Cells are visited from the end back to the start, so each byte is prepended to keep the
	 * arrays in forward order. Both lists grow by exactly one element per step, so seq1 and seq2
	 * always have equal length and the scoring loop covers every column.
	 */
	@Override
	protected Alignment getTraceback() {
		Alignment retval = new Alignment();
		LinkedList<Byte> align1Buf = new LinkedList<Byte>();
		LinkedList<Byte> align2Buf = new LinkedList<Byte>();

		StringBuilder dots = new StringBuilder();
		Cell currentCell = getTracebackStartingCell();
		while (traceBackIsNotDone(currentCell)) {
			// A row advance of exactly 1 from the predecessor means sequence2 contributed its base
			// at this row. Otherwise sequence2 gets a gap (0) in this column.
			if (currentCell.getRow() - currentCell.getPrevCell().getRow() == 1) {
				align2Buf.add(0, sequence2.getByteAt(currentCell.getRow()));
			} else {
				align2Buf.add(0, (byte) 0);
			}
			// Likewise, a column advance of 1 means sequence1 contributed the base at this column.
			// Otherwise sequence1 gets a gap.
			if (currentCell.getCol() - currentCell.getPrevCell().getCol() == 1) {
				align1Buf.add(0, sequence1.getByteAt(currentCell.getCol()));
			} else {
				align1Buf.add(0, (byte) 0);
			}
			currentCell = currentCell.getPrevCell();

		}
		retval.seq1 = align1Buf.toArray(new Byte[] {});
		retval.seq2 = align2Buf.toArray(new Byte[] {});
		// Example with the NeedlemanScores defaults (match 5, leading_gap_1 -4): seq1 "-AC"
		// against seq2 "GAC" scores -4 at column 0, because x is the gap there, then 5 and 5, for
		// a total of 6. Only column 0 counts as leading; a gap in any other column costs space.
		for (int i = 0; i < retval.seq1.length && i < retval.seq2.length; i++) {
			byte x = retval.seq1[i];
			byte y = retval.seq2[i];
			if (x == 0 || y == 0) {
				if (i == 0) {
					if (x == 0) {
						retval.score += leadingSpaceSeq1;
					} else {
						retval.score += leadingSpaceSeq2;
					}
				} else {
					retval.score += space;
				}
				dots.append('x');
				retval.nIndels++;
			} else {
				// Codes are sets of base bits, so a column counts as a mismatch only when the two
				// codes share no base. For example, R (0x03) against A (0x01) scores as a match,
				// while Y (0x0c) against A is a mismatch.
				if (!(x == 0 || y == 0) && (x & y) == 0) {
					dots.append('x');
					retval.nMismatches++;
					retval.score += mismatch;
				} else {
					dots.append('.');
					retval.score += match;
				}
			}
		}

		retval.dots = dots.toString();
		this.alignments = retval;
		return alignments;
	}

	/**
	 * Applies the same rule as the scoring loop in getTraceback. It adds onto the alignment's
	 * current score and counters, and appends to the caller's builder, rather than starting from
	 * zero.
	 */
	private void calcAlignmentScore(Alignment alignment, StringBuilder sb) {
		for (int i = 0; i < alignment.seq1.length && i < alignment.seq2.length; i++) {
			byte x = alignment.seq1[i];
			byte y = alignment.seq2[i];
			if (x == 0 || y == 0) {
				if (i == 0) {
					if (x == 0) {
						alignment.score += leadingSpaceSeq1;
					} else {
						alignment.score += leadingSpaceSeq2;
					}
				} else {
					alignment.score += space;
				}
				sb.append('x');
				alignment.nIndels++;
			} else {
				if (!(x == 0 || y == 0) && (x & y) == 0) {
					sb.append('x');
					alignment.nMismatches++;
					alignment.score += mismatch;
				} else {
					sb.append('.');
					alignment.score += match;
				}
			}
		}

	}

	protected abstract boolean traceBackIsNotDone(Cell currentCell);

	/**
	 * The first call triggers the full computation through getAlignment.
	 */
	public int getAlignmentScore() {
		if (this.alignments == null) {
			getAlignment();
		}
		return this.alignments.score;
	}

	/**
	 * The table must be filled before traceback reads predecessor cells. Once alignments is set,
	 * later calls return it without recomputing, even if the score fields have changed since.
	 */
	public Alignment getAlignment() {
		if (this.alignments == null) {
			ensureTableIsFilledIn();
			getTraceback();
		}

		return this.alignments;
	}

	/**
	 * Returns three rows: sequence 1, the marker line ('.' for a match, 'x' for a gap or
	 * mismatch), and sequence 2. Each row has one position per alignment column.
	 */
	public String[] getAlignmentString() {
		getAlignment();

		String[] retval = new String[3];
		retval[0] = new NucleicAcidOneBytePerBase<>(ArrayUtils.toPrimitive(alignments.seq1)).toString();
		retval[1] = alignments.dots;
		retval[2] = new NucleicAcidOneBytePerBase<>(ArrayUtils.toPrimitive(alignments.seq2)).toString();
		return retval;
	}

	/**
	 * The subclass picks where traceback begins. Together with traceBackIsNotDone, this decides
	 * which path through the table becomes the alignment.
	 */
	protected abstract Cell getTracebackStartingCell();

	/**
	 * Inner, non-static class, so each instance belongs to one SequenceAlignment. Its counters
	 * start at zero and are filled by the scoring loop.
	 */
	public class Alignment {
		protected Byte[] seq1;
		protected Byte[] seq2;
		protected String dots;
		protected int nIndels = 0;
		protected int nMismatches = 0;
		protected int score = 0;

		public Byte[] getSeq1() {
			return seq1;
		}

		public Byte[] getSeq2() {
			return seq2;
		}

		public String getDots() {
			return dots;
		}

		public int getnIndels() {
			return nIndels;
		}

		public int getnMismatches() {
			return nMismatches;
		}

		public int getScore() {
			return score;
		}
	}

	protected int match;
	protected int mismatch;
	protected int space;
	protected int leadingSpaceSeq1;
	protected int leadingSpaceSeq2;
	protected int trailingSpaceSeq1;
	protected int trailingSpaceSeq2;
	/**
	 * Cache for getAlignment, holding null until the first traceback.
	 */
	protected Alignment alignments = null;
}
