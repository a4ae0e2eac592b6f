/*
 * Stand-in for the GammonGuru engine's move table entry (an outside engine that can't be had):
 * one ranked move, its steps in the engine's point numbering.
 */
package guru;

import zennenix.Move;

public class MoveTablePointer {
    private final Move move;

    MoveTablePointer(Move move) {
        this.move = move;
    }

    /** One step of the move: from and to in the green numbering, bar 0 or 25, off 26. */
    public static class Step {
        private final int from, to;

        Step(int from, int to) {
            this.from = from;
            this.to = to;
        }

        public int getFrom() { return from; }

        public int getTo() { return to; }
    }

    public Step get(int i) {
        if (move.from[i] == -1)
            return new Step(25, 25);
        return new Step(guruPoint(move.from[i]), guruPoint(move.to[i]));
    }

    private int guruPoint(int p) {
        if (p == 25)
            return 25;
        if (p == 0)
            return 26;
        return move.player == -1 ? p : 25 - p;
    }

    public Move exportMove() {
        return (Move) move.clone();
    }
}
