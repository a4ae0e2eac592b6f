/*
 * Command-line tool that registers the Cryptix provider, parses options with Getopt, and passes
 * the passphrase and the input and output file streams to CryptUtils, which transforms the whole
 * input file into the output file. A single static flag chooses between CryptUtils.encryptStream
 * and decryptStream: -e sets it, -d clears it, and when neither is given it stays false, so
 * decryptStream runs. The -p, -i and -o options are all required.
 */
package zennenix.hecke;

import cryptix.provider.Cryptix;

import gnu.getopt.Getopt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Security;

public class Crypter {
    private static String passPhrase;
    private static File inputFile;
    private static File outputFile;
    private static boolean decrypt;

    /**
     * Always ends the JVM with status 1, so no caller continues past a call to it.
     */
    public static void printUsage() {
	System.out.println("zennenix.hecke.Crypter [-e|-d] [-h] " +
			   "-p passPhrase " +
			   "-i input-file -o output-file");
	System.out.println("    -e : encrypt cleartext in input-file, writing ciphertext in output-file");
	System.out.println("    -d : decrypt ciphertext in input-tfile, writing cleartext in output-file");
	System.out.println("    -p : passphrase");
	System.out.println("    -h : usage");
	System.exit(1);
    }

    public static void main(String[] args) {
	// In the option string, p, i and o are followed by a colon and so take an argument; '?' is
	// listed so unknown options reach the usage case, and setOpterr(false) stops Getopt printing
	// its own error first.
	Getopt opt = new Getopt("Crypter",args,"edp:i:o:h?");
	opt.setOpterr(false);
	// The provider is added before any CryptUtils call, so algorithms it supplies can be found by
	// later JCA lookups.
	Security.addProvider(new Cryptix());
	if( args.length == 0 ) {
	    printUsage();
	    System.exit(0);
	}
	int c;
	// getopt returns -1 once the options run out; a repeated option overwrites the earlier value,
	// so the last -e or -d wins.
	while ((c = opt.getopt()) != -1) {
	  switch (c) {
	    case 'e':
	       decrypt = true;
	      break;
	    case 'd':
	      decrypt = false;
	      break;
	    case 'p':
		 passPhrase = opt.getOptarg();
		 break;
	    case 'i':
		 inputFile = new File(opt.getOptarg());
		 break;
	    case 'o':
		 outputFile = new File(opt.getOptarg());
		 break;
	    case '?':
	    case 'h':
	      printUsage();
	      break;
	    default:
	      System.out.println("Unimplemented option:" + (char) c );
	      printUsage();
	  }
	}
	if( inputFile == null ||
	    outputFile == null ||
	    passPhrase == null ) {
	    printUsage();
	}
	try {
	// The output file is opened before the input file, so if the input cannot be opened the output
	// has already been created or truncated.
	FileOutputStream fos = new FileOutputStream( outputFile );
	FileInputStream fis = new FileInputStream( inputFile );
	if( decrypt ) {
	    CryptUtils.encryptStream( passPhrase, fis, fos );
	}else{
	    CryptUtils.decryptStream( passPhrase, fis, fos );
	}
	}catch( Exception ex ){
	    // The exception is only printed, so main still returns normally after a failure.
	    System.out.println( ex );
	}
    }

}
