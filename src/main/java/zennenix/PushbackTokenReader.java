/*
 * Adds a one-token pushback slot to the inherited reader, so readToken returns the token last
 * given to unreadToken before reading on from the stream.
 */
package zennenix;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Tokenizer including enabling pushback of parsed tokens.
 */
class PushbackTokenReader extends TokenReader {
	/**
	 * Holds at most one token; a second unreadToken before any read overwrites the first.
	 */
	RichToken pushedBack;
	
	public PushbackTokenReader (InputStream in)
	throws UnsupportedEncodingException
	{
		super(in);
	}
	
	public RichToken readToken() throws IOException {
		if (pushedBack != null)
		{
			RichToken tt = pushedBack;
			pushedBack = null;
			return tt;
		}
		
		return super.readToken();
	}
	
	public void unreadToken(RichToken tt) {
		this.pushedBack = tt;
	}
}
