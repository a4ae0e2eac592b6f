package zennenix.hecke;

/**
* simple and weak encryption using a character shift cipher
**/
public class CharShiftCipher
{
	public static final String ALPHABET =
	/* alphanumerics */
	"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890"

	/* special characters */
		+ ",; .:-_#'*+\u00b4`^!\"\u00a7$%&/()=?"
	;

	private final static int ALPHABET_SIZE = ALPHABET.length();

	private final static int DEFAULT_SHIFT = 11;

	public static String shift (String s, int shift)
	{
		StringBuffer sb = new StringBuffer( s.length() );

		for (int i = 0; i < s.length(); i++)
		{
			//determine the position of this char in our alphabet
			int index = ALPHABET.indexOf( s.charAt(i) );

			if (index < 0)
				throw new RuntimeException
					("Illegal char:" + s.charAt(i) + ":" + s);

			//do the shift encryption
			int newIndex = (int)((index + shift) % ALPHABET_SIZE);

			//wrap around (avoid negative indices)
			while (newIndex < 0)
				newIndex += ALPHABET_SIZE;

			sb.append( ALPHABET.charAt( newIndex ) );
		}
		return sb.toString();
	}
	
	public static String encode (String clear)
	{
		return shift(clear, DEFAULT_SHIFT);
	}

	public static String unshift(String s, int shift)
	{
		return shift(s, -shift);
	}

	public static String decode( String encoded )
	{
		return shift(encoded, -DEFAULT_SHIFT);
	}

	private static void printEncoded( String plain )
	{
		System.out.println( plain + ":" + encode( plain ));
	}

	/** prints the encoded form of the license related strings */
	public static void printLicenseStrings(String[] args)
	{
		printEncoded("Zennenix License");
		printEncoded("zennenix.license");
		printEncoded("pb.eb");
		printEncoded("export2.gif" );
		printEncoded("export.gif");
		printEncoded("LICENSE_PASSWORD" );
		printEncoded("invalid license key");
		printEncoded("Fatal Security Error!");
	}
}
