/*
 * Holds a board clone made at construction, paired with a ply number.
 */
package agents;

import zennenix.Board;

class BoardSnapshot {
	Board board;
	int ply;

	BoardSnapshot(Board b, int ply) {
		this.ply = ply;
		this.board = (Board) b.clone();
	}
}
