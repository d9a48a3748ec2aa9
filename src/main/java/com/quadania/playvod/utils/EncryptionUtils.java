/*
 * Builds AES ciphers from a fixed key and derives a salted SHA-1 hex hash for passwords, using
 * commons-codec for hashing and hex encoding.
 */
package com.quadania.playvod.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionUtils {

    private static final Logger log = LoggerFactory.getLogger(EncryptionUtils.class);

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private EncryptionUtils() {
        //hidden
    }
    /**
     * Creates an AES/CBC/PKCS5Padding cipher in encrypt or decrypt mode, with the key bytes taken
     * from SECRET_KEY in the platform default charset. On one of the caught exceptions it logs and
     * returns null, so callers must check for null.
     */
    public static Cipher getCipher(boolean encryptMode) {
        Cipher c = null;
        try {
            c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(), "AES"));
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            log.error("Cant initialize main chipher", e);
            return null;
        }
        return c;
    }

    /**
     * Length trace: the SHA-1 hex of the seed has 40 characters, and characters 3 to 26 (24 of
     * them) are MD5-hashed into a 32-character hex salt. The password is wrapped by the salt's
     * first 10 and last 22 characters and SHA-1 hashed, giving 40 lowercase hex characters. The
     * same password always yields the same result.
     */
    public static String encryptPassword(String password) {
        String hashSeed = "YOUR_PASSWORD_SALT";
        String step1 = sha1(hashSeed).substring(3, 27);
        String salt = md5(step1);
        return sha1(salt.substring(0, 10) + password + salt.substring(10, 32));
    }

    private static String md5(String md5) {
        return new String(Hex.encodeHex(DigestUtils.md5(md5)));
    }

    private static String sha1(String input) {
        return new String(Hex.encodeHex(DigestUtils.sha1(input)));
    }
}
