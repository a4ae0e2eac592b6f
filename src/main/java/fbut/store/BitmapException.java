package fbut.store;

import java.io.IOException;

/**
 * Thrown when the block bitmap has no free block left.
 */
public class BitmapException extends IOException {
    public BitmapException(String message) {
        super(message);
    }
}
