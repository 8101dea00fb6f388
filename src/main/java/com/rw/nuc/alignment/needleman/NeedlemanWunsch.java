/*
 * Fills the shared table for a global alignment of ref against arg. Each inner cell keeps the best
 * of three moves: a diagonal step scored as match or mismatch, a gap step from above, or a gap
 * step from the left. Edge rows and columns use separate leading and trailing gap costs. The
 * traceback starts at the bottom-right cell and follows back-pointers to the origin.
 */
package com.rw.nuc.alignment.needleman;

import com.rw.nuc.encoding.onebyte.NucleicAcidInmutableOneBytePerBase;

/**
 * Global alignment of ref (sequence1) and arg (sequence2).
 */
public class NeedlemanWunsch extends SequenceAlignment {

	public NeedlemanWunsch(NucleicAcidInmutableOneBytePerBase ref, NucleicAcidInmutableOneBytePerBase arg) {
		this(ref, arg, NeedlemanScores.defaultScore);
	}

	public NeedlemanWunsch(NucleicAcidInmutableOneBytePerBase ref, NucleicAcidInmutableOneBytePerBase arg,
			NeedlemanScores scores) {
		super(ref, arg, scores);
	}

	public NeedlemanWunsch(NucleicAcidInmutableOneBytePerBase ref, NucleicAcidInmutableOneBytePerBase arg, int match,
			int mismatch, int gap, int leadingGapRef, int leadingGapArg, int trailingGapRef, int trailingGapArg) {
		super(ref, arg, match, mismatch, gap, leadingGapRef, leadingGapArg, trailingGapRef, trailingGapArg);
	}

	/**
	 * The first row and column take the leading gaps, the last row and column the trailing ones;
	 * codes that share a bit match.
	 */
	@Override
	protected void fillInCell(Cell cell) {
		int row = cell.getRow();
		int col = cell.getCol();
		// The origin keeps score 0 and a null back-pointer, which is what stops the traceback.
		if (row == 0 && col == 0) {
			return;
		}
		if (row == 0) {
			setFrom(cell, scoreTable[0][col - 1], leadingSpaceSeq2);
			return;
		}
		if (col == 0) {
			setFrom(cell, scoreTable[row - 1][0], leadingSpaceSeq1);
			return;
		}
		// Bitwise AND, so a degenerate code matches any code it shares a bit with.
		boolean same = (sequence1.getByteAt(col) & sequence2.getByteAt(row)) != 0;
		// The diagonal is written first and is replaced only by a strictly higher gap score. On a
		// tie the diagonal wins, then the step from above.
		setFrom(cell, scoreTable[row - 1][col - 1], same ? match : mismatch);
		Cell above = scoreTable[row - 1][col];
		// A step down in the last column comes after sequence1 is finished, so it costs the
		// trailing gap.
		int down = col == scoreTable[row].length - 1 ? trailingSpaceSeq1 : space;
		if (above.getScore() + down > cell.getScore()) {
			setFrom(cell, above, down);
		}
		Cell left = scoreTable[row][col - 1];
		int right = row == scoreTable.length - 1 ? trailingSpaceSeq2 : space;
		if (left.getScore() + right > cell.getScore()) {
			setFrom(cell, left, right);
		}
	}

	private static void setFrom(Cell cell, Cell prevCell, int step) {
		cell.setScore(prevCell.getScore() + step);
		cell.setPrevCell(prevCell);
	}

	@Override
	protected Cell getTracebackStartingCell() {
		return scoreTable[scoreTable.length - 1][scoreTable[0].length - 1];
	}

	@Override
	protected boolean traceBackIsNotDone(Cell currentCell) {
		return currentCell.getPrevCell() != null;
	}
}
