/*
 * Holds one parsed token's kind, owning player, position, offset, length, an optional range list
 * and a note text, and renders them all through toString; the static fields are shared by every
 * instance, not kept per token.
 */
package zennenix;

class RichToken {
    public static final int TYPE_NONE = -99;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static String keyword;
    public static String comment;
    public static String source;
    public static int nextId = 0;
    public static boolean verbose;
    public int kind;
    public int position;
    public int offset;
    public int length;
    public boolean player;
    public StringBuffer note;
    // pairs of values, terminated by TYPE_NONE
    public int[] ranges;

    /**
     * ranges is left null here, and toString then skips the range section.
     */
    RichToken(int kind) {
        this.kind = kind;
        note = new StringBuffer(100);

    }

    public String toString() {
        StringBuffer buffi = new StringBuffer(20);

        buffi.append("Token(");
        buffi.append(kind);
        buffi.append(" who:");
        // player prints as +1 when true and -1 when false.
        buffi.append(player ? +1 : -1);
        buffi.append("/");
        buffi.append(position);
        buffi.append("!");
        buffi.append(offset);
        buffi.append("/");
        buffi.append(length);
        buffi.append("!");
        if (ranges != null) {
            // Walks the array in pairs until an even index holds TYPE_NONE, so the array must end
            // with that marker; ranges {3, 7, -99} prints 3;7;.
            for (int i = 0; ranges[i] != RichToken.TYPE_NONE; i += 2) {
                buffi.append(ranges[i]);
                buffi.append(";");
                buffi.append(ranges[i + 1]);
                buffi.append(";");
            }
        }
        buffi.append("!");
        buffi.append(note);
        buffi.append(")");
        return buffi.toString();
    }
} // class RichToken
