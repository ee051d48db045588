package ua.com.garrivik.tracker.license;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reversible transform of licence key bytes: XOR with a fixed repeating byte sequence.
 */
public class StreamObfuscator {
    /**
     * Byte n of a stream is XORed with MASK[n % 6]; for example, byte 7 uses MASK[1].
     */
    private static final byte[] MASK = { 0x5a, 0x13, 0x7c, 0x2e, 0x41, 0x68 };

    public static InputStream unobfuscate(InputStream in) {
        return new FilterInputStream(in) {
            // Counts the bytes already unmasked, so single-byte and array reads stay in step with
            // the mask.
            private int position;

            @Override
            public int read() throws IOException {
                int b = super.read();
                // End of stream is passed through and does not advance the position.
                if (b == -1) {
                    return -1;
                }
                // The & 0xff keeps the result in 0..255, so a data byte can never look like -1.
                return (b ^ MASK[position++ % MASK.length]) & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // At end of stream count is -1, so the loop does nothing and -1 is returned.
                int count = super.read(b, off, len);
                for (int i = 0; i < count; i++) {
                    b[off + i] ^= MASK[position++ % MASK.length];
                }
                return count;
            }
        };
    }

    public static OutputStream obfuscate(OutputStream out) {
        // Only write(int) is overridden, and FilterOutputStream sends array writes through it one
        // byte at a time, so every byte is masked.
        return new FilterOutputStream(out) {
            private int position;

            @Override
            public void write(int b) throws IOException {
                super.write(b ^ MASK[position++ % MASK.length]);
            }
        };
    }
}
