package fbut.stats;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * A Dice that reads its results from a file.<br>
 *
 * The dice values are stored in the file one value per line<br>
 * as integer numbers, nothing else must be in the file.<br>
 */
public class FileDice extends Dice {
   StreamTokenizer tokenizer;

public FileDice(String fileName) {
  this(new File(fileName));
}

public FileDice(File f) {
  super();

  FileReader reader;
  try {
    reader = new FileReader(f);
    tokenizer = new StreamTokenizer(reader);
    // Line ends count as plain whitespace, so values may also be separated by spaces or tabs.
    tokenizer.eolIsSignificant(false);
  }
  catch(IOException e) {
    throw new IllegalArgumentException("FileDice:" + e);
  }
}
/**
 * Return value according to the file contents.
 */
 public int roll() {
    try {
        // At end of file the tokenizer yields TT_EOF, so reading past the last value also throws
        // here.
        if (tokenizer.nextToken() != tokenizer.TT_NUMBER)
            throw new IllegalArgumentException("FileDice: " +
              "File contained a non-number");

        // check if read value is in 1 <= val <= 6
        if (tokenizer.nval < 1 || tokenizer.nval > 6)
            throw new IllegalArgumentException("FileDice: " +
            "File contained a dice roll < 1 or > 6");
    }
    catch(IOException e) {
        throw new IllegalArgumentException("FileDice: " + e);
    }
    // avoid 5.999999... = 5
    return (int) (tokenizer.nval + 0.01);
 }
 /**
 * This method is not implemented for FileDice.
 */
 public void setOutcome(int outcome) {
 }
 /**
 * getDouble is not available within FileDice as its not statistical.
 */
 public double getDouble(){
   throw new IllegalArgumentException("getDouble not usefull on FileDice");
 }
}
