/*
 * Byte-wise cipher keyed by any byte array. setKey seeds java.util.Random from the key, shuffles
 * one substitution table and two XOR tables, and draws two start offsets. Encryption maps each
 * byte through forward and then XORs it with keyA and keyB entries, whose positions step with
 * periods 249 and 251. Decryption removes the XORs and maps the result through inverse. setKey
 * must be called before either direction. Each call starts again from the same offsets, so data
 * must be deciphered in the same chunks it was enciphered in.
 */
package zennenix.hecke;

import java.util.Random;

public class StreamCipher {
    private static final long   initialSeed = -314014592044812301L;
    private Random              random;

    private int[]               forward = new int[256];
    private int[]               inverse = new int[256];

    private int                 indexA;
    private int                 indexB;

    private static final int    periodA = 249;
    private static final int    periodB = 251;   // prime


    private int[] keyA          = new int[256];
    private int[] keyB          = new int[256];

    public byte[] encryptRange(byte inData[], int start, int len) {
        int index_a = indexA;
        int index_b = indexB;

        byte [] b = new byte[len];

        for (int pos = 0; pos < len; pos++) {
            // The & 0xFF turns a negative byte into a table index, so byte 0xFF uses forward[255]
            // rather than index -1.
            b[pos] = (byte) (forward[inData[start + pos] & 0xFF] ^
                                             keyA[index_a++ % periodA] ^
                                             keyB[index_b++ % periodB]);
        }

        return b;
    }

    public byte[] encrypt(byte inData[]) {
        return encryptRange(inData, 0, inData.length);
    }

    public byte[] decryptRange(byte inData[], int start, int len) {

        int index_a = indexA;
        int index_b = indexB;

        byte [] b = new byte[len];

        for (int pos = 0; pos < len; pos++) {
            // XOR order does not matter, so applying keyB and then keyA cancels both before
            // inverse undoes forward.
            int value =  inData[start + pos] ^ keyB[index_b++ % periodB] ^
                                             keyA[index_a++ % periodA];
            b[pos] = (byte) inverse[value & 0xFF];
        }

        return b;
    }

    /**
     * Does the decryption.
     *
     * @param   inData encrypted data.
     * @return  byte [].
     */

    public byte[] decrypt(byte inData[]) {
        return decryptRange(inData, 0, inData.length);
    }

    private int nextKeyByte() {
        // Scales a double in [0,1) to an integer from 0 to 255, a valid index into every table.
        return (int)(256 * random.nextDouble());
    }

    private void shuffle(int key[]) {
        for (int i = 0; i < 2000; i++) {
            int a = nextKeyByte();
            int b = nextKeyByte();

            int sw = key[a];
            key[a] = key[b];
            key[b] = sw;
        }
    }

    /**
     * Takes arbitrary bytes as a key and calculates actual keys used
     * for encryption and decryption from them.
     *
     * @param keyString the key bytes
     */

    public void setKey(byte[] keyString) {
        long seed = initialSeed;

        for (int idx = 0; idx < keyString.length; idx++) {
            // Each byte is XORed in after a 4-bit shift, so a byte's bits are shifted out of the
            // 64-bit seed after 16 later bytes; a negative byte is sign-extended and flips the
            // upper bits as well.
            seed = (seed<<4)^(keyString[idx]);
        }
        random = new Random(seed);

        for (int i = 0; i < 256; i++) {
            forward[i] = i;
            keyA[i] = i;
            keyB[i] = i;
        }

        shuffle(forward);
        shuffle(keyA);
        shuffle(keyB);

        for (int i = 0; i < 256; i++) {
            int a = forward[i] & 0xFF;
            // Makes inverse[forward[i]] equal to i, which decryptRange needs to restore the
            // original byte.
            inverse[a] = (byte) i;
        }
        // Drawn after the shuffles, each from 0 to 255, and reduced modulo the periods as they
        // advance.
        indexA = nextKeyByte();
        indexB = nextKeyByte();
    }
}
