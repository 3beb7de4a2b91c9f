/*
 * Symmetric AES/CBC helpers that turn text into Base64 ciphertext and back, using the seed
 * string's bytes as key and a fixed class-level IV. encrypt zero-fills the plaintext to a whole
 * block because the cipher adds no padding, and decrypt trims those trailing zero bytes. Both
 * catch every exception, print it and return null instead.
 */
package com.cyrimex.general;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureAES {

    static final String iv = "!QAZCDE#5tgbmju7";// 必须为16位
    public static String encrypt(String seed, String plainText) throws Exception {
        String encryptString = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            byte[] raw = seed.getBytes();
            // The key is seed.getBytes() as is, so the seed must encode to a valid AES key length
            // of 16, 24 or 32 bytes.
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = plainText.getBytes();
            int plaintextLength = dataBytes.length;

            if (plaintextLength % blockSize != 0) {
                // Rounds up to the next block multiple: with a 16-byte block, 20 bytes become 32,
                // while 32 bytes stay 32.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);

            encryptString = Base64Util.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptString;
    }

    public static String decrypt(String seed, String cryptedText) throws Exception {
        String decryptString = null;
        try {
            byte[] encrypted1 = Base64Util.decode(cryptedText);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
            byte[] original = cipher.doFinal(encrypted1);
            // Strips the zero fill added by encrypt; any NUL characters that truly ended the
            // original text are removed as well.
            String originalString = new String(original).replaceAll("\\x00+$", "");
            decryptString = originalString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptString;
    }

}
