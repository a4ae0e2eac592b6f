/*
 * Lexer token whose type says how to read it: -2 means number holds the value, -3 means word holds
 * it, and any other value is a character code.
 */
package zennenix;

class Token {
    int type; // -2 number, -3 word, otherwise a character code
    int number;
    String word;

    Token() {
        super();
        type = RichToken.TYPE_NONE;
        number = RichToken.TYPE_NONE;
        word = "";
    }

    public String toString() {
        StringBuffer buffi = new StringBuffer(20);

        buffi.append("Token(");
        buffi.append(type);
        buffi.append("/");
        buffi.append(number);
        buffi.append("/");
        buffi.append(word);
        buffi.append(")");
        return buffi.toString();
    }
} // Token
