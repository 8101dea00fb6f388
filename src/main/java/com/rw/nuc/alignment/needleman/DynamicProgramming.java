/*
 * Allocates a grid with one cell per pair of prefixes, then has a subclass score each cell through
 * fillInCell and read the results back through getTraceback. Through ensureTableIsFilledIn,
 * filling happens lazily, in row-major order, and at most once per instance.
 */
package com.rw.nuc.alignment.needleman;

import com.rw.nuc.encoding.onebyte.NucleicAcidInmutableOneBytePerBase;

/**
 * sequence1 runs along the columns and sequence2 along the rows; row i and column j stand for the
 * 1-based bases i of sequence2 and j of sequence1, and row or column 0 for none yet.
 */
public abstract class DynamicProgramming {

	protected final NucleicAcidInmutableOneBytePerBase sequence1;
	protected final NucleicAcidInmutableOneBytePerBase sequence2;
	protected final Cell[][] scoreTable;
	private boolean tableIsFilledIn = false;

	public DynamicProgramming(NucleicAcidInmutableOneBytePerBase sequence1,
			NucleicAcidInmutableOneBytePerBase sequence2) {
		this.sequence1 = sequence1;
		this.sequence2 = sequence2;
		// One extra row and column hold the empty prefix: sequence2 of length 3 and sequence1 of
		// length 4 give 4 rows of 5 cells.
		scoreTable = new Cell[sequence2.length() + 1][sequence1.length() + 1];
		for (int row = 0; row < scoreTable.length; row++) {
			for (int col = 0; col < scoreTable[row].length; col++) {
				scoreTable[row][col] = new Cell(row, col);
			}
		}
	}

	/**
	 * Fills the cells row by row, each after the cells above and to its left; only once.
	 */
	protected void ensureTableIsFilledIn() {
		if (!tableIsFilledIn) {
			// Row-major order means the cells above, to the left and on the diagonal are already
			// scored when a cell is filled.
			for (Cell[] row : scoreTable) {
				for (Cell cell : row) {
					fillInCell(cell);
				}
			}
			// Set only after the full pass, so later calls skip refilling.
			tableIsFilledIn = true;
		}
	}

	protected abstract void fillInCell(Cell currentCell);

	protected abstract Object getTraceback();
}
