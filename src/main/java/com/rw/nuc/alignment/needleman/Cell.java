/*
 * Holds one alignment-table cell: fixed coordinates plus a score and back-pointer that the
 * table-filling code writes and the traceback reads.
 */
package com.rw.nuc.alignment.needleman;

/**
 * One cell of the dynamic programming table: its row and column, its score and the cell it came
 * from, which is null where the traceback ends.
 */
public class Cell {

	private final int row;
	private final int col;
	/**
	 * Starts at 0, and the origin cell keeps that value because fillInCell never sets it.
	 */
	private int score;
	private Cell prevCell;

	public Cell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public Cell getPrevCell() {
		return prevCell;
	}

	public void setPrevCell(Cell prevCell) {
		this.prevCell = prevCell;
	}
}
