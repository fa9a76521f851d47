package com.fenrolix.mobilePortal.accountmanager;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts with the "AES" transformation from the default provider. Keys and
 * ciphertext are both passed around as upper-case hex strings.
 */
public class EncryptionUtils {
    private static final String ALGORITHM = "AES";
    private final SecretKey secretKey;

    /**
     * Constructs a new EncryptionUtils object with the given key.
     *
     * @param keyString - the key to use to encrypt and decrypt data, or null to generate a new random key
     * @throws NoSuchAlgorithmException - if the algorithm specified is not available
     */
    public EncryptionUtils(String keyString) throws NoSuchAlgorithmException {
        byte[] key;

        if (keyString == null) {
            key = generateRandomKey();
        } else {
            // This expects hex in the form produced by getKeyAsString, for example 32 characters
            // giving a 16-byte key.
            key = hexToBytes(keyString);
        }

        this.secretKey = new SecretKeySpec(key, ALGORITHM);
    }

    /**
    * Encrypts the given data using the AES algorithm.
    * @param data The data to be encrypted.
    * @return The encrypted data.
    * @throws NoSuchPaddingException if the algorithm padding is not supported.
    * @throws NoSuchAlgorithmException if the algorithm is not available.
    * @throws InvalidKeyException if the key is invalid.
    * @throws BadPaddingException if the given padding is incorrect.
    * @throws IllegalBlockSizeException if the given data size is invalid.
    */
    public String encrypt(String data) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // getBytes uses the platform default charset, and decrypt's new String relies on the same
        // charset to rebuild the text.
        byte[] encVal = cipher.doFinal(data.getBytes());
        // Each byte becomes two hex characters, so a 16-byte ciphertext gives 32 characters.
        String encryptedValue = bytesToHex(encVal);
        return encryptedValue;
    }

    /**
     * Decrypts a string using the AES algorithm.
     *
     * @param encryptedData The string to be decrypted.
     * @return The decrypted string.
     * @throws NoSuchPaddingException if the padding scheme is not supported.
     * @throws NoSuchAlgorithmException if the algorithm is not supported.
     * @throws InvalidKeyException if the key is invalid.
     * @throws BadPaddingException if the padding is incorrect.
     * @throws IllegalBlockSizeException if the block size is invalid.
     */
    public String decrypt(String encryptedData) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] encValue = hexToBytes(encryptedData);
        byte[] decValue = cipher.doFinal(encValue);
        String decryptedValue = new String(decValue);
        return decryptedValue;
    }

    /**
     * Returns the secret key used for encryption and decryption as an upper-case hexadecimal string.
     * @return the secret key as a hexadecimal string
     */
    public String getKeyAsString() {
        return bytesToHex(secretKey.getEncoded());
    }

    /**
     * Generates a random key for use in AES encryption.
     * @return a byte array containing the encoded key
     * @throws NoSuchAlgorithmException if the AES algorithm is not available
     */
    public static byte[] generateRandomKey() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        // 128-bit key seeded from a cryptographically strong random number generator
        keyGenerator.init(128, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        return secretKey.getEncoded();
    }

    /**
     * Encrypts data using a given key.
     *
     * @param data The data to be encrypted.
     * @param keyValue The key to use for encryption.
     * @return The encrypted data as a String.
     * @throws NoSuchPaddingException If the padding scheme is not supported.
     * @throws NoSuchAlgorithmException If the specified algorithm is not available.
     * @throws InvalidKeyException If the key is invalid.
     * @throws BadPaddingException If the padding is incorrect.
     * @throws IllegalBlockSizeException If the block size is incorrect.
     */
    public static String encrypt(String data, String keyValue)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Key key = generateKey(keyValue);

        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = cipher.doFinal(data.getBytes());
        String encryptedValue = bytesToHex(encVal);
        return encryptedValue;
    }

    /**
     * Decrypts an encrypted string
     *
     * @param encryptedData The encrypted string we want to decrypt.
     * @param keyValue The key we want to use to decrypt the string.
     * @return The decrypted string.
     * @throws NoSuchPaddingException If the specified padding scheme is not available.
     * @throws NoSuchAlgorithmException If the specified algorithm is not available.
     * @throws InvalidKeyException If the specified key is invalid.
     * @throws BadPaddingException If the padding of the string is incorrect.
     * @throws IllegalBlockSizeException If the length of the string is incorrect.
     */
    public static String decrypt(String encryptedData, String keyValue)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        Key key = generateKey(keyValue);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = hexToBytes(encryptedData);
        byte[] decValue = cipher.doFinal(decodedValue);
        String decryptedValue = new String(decValue);
        return decryptedValue;
    }

    /**
    * This private method generates a Key using the AES algorithm.
    * @param keyValue The key value string to be used to generate the Key.
    * @return The generated Key.
    */
    private static Key generateKey(String keyValue) {
        final byte[] bytes = keyValue.getBytes();
        final byte[] keyBytes = new byte[16];
        // keyValue must encode to at least 16 bytes or arraycopy throws. Only the first 16 bytes
        // are used, which is why main requires a secret of length 16 or more.
        System.arraycopy(bytes, 0, keyBytes, 0, keyBytes.length);
        //generate secret key from string
        final Key key = new SecretKeySpec(keyBytes, ALGORITHM);
        return key;
    }

    /**
     * Converts an hexadecimal string to a byte array.
     * The input string must have an even length and must contain only hexadecimal characters.
     *
     * @param str the hexadecimal string to be converted
     * @return the byte array representation of the hexadecimal string, or null if the string is null or shorter than two characters
     * @throws NumberFormatException if the input string is not a valid hexadecimal string
     */
    public static byte[] hexToBytes(String str) {
        byte[] buffer = null;

        // For an odd length the last character is ignored; "ABC" gives the single byte 0xAB.
        if (str != null && str.length() >= 2) {
            int len = str.length() / 2;
            buffer = new byte[len];

            for (int i = 0; i < len; i++) {
                // A pair above 7F wraps when cast to byte; "FF" parses to 255 and is stored as -1.
                buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
        }

        return buffer;
    }

    /**
     * This function is used to convert a byte array into a hexadecimal string.
     * @param data The byte array to be converted.
     * @return The converted hexadecimal string.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int len = data.length;
            String str = "";

            for (int i = 0; i < len; i++) {
                // Values below 16 get a leading zero so every byte takes exactly two characters;
                // 0x0A gives "0a", which becomes "0A" after upper-casing.
                if ((data[i] & 0xFF) < 16) {
                    str = str + "0" + Integer.toHexString(data[i] & 0xFF);
                } else {
                    str = str + Integer.toHexString(data[i] & 0xFF);
                }
            }

            return str.toUpperCase();
        }
    }

    /**
     * Main method for the Encryption Utility class.
     * This method prompts the user to enter a secret string, and then encrypts and decrypts it.
     *
     */
    public static void main(String[] args) throws IllegalBlockSizeException, InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        //input secret
        String secret = "";
        // One scanner reads every answer, so input typed ahead is not lost.
        Scanner reader = new Scanner(System.in);
        // Keeps asking until the secret is long enough for generateKey's 16-byte copy.
        while (secret == null || secret.length() < 16) {
            System.out.println("Please enter your secret(length>=16):");
            secret = reader.next();
        }

        //input string to encrypt
        System.out.println("Please enter your text:");
        String value = reader.next();

        String ret = encrypt(value, secret);

        System.out.println("The encrypted value is:" + ret);

        //input encrypted string and decode it
        System.out.println("Please enter encrypted text:");
        String et = reader.next();
        ret = decrypt(et, secret);
        System.out.println("The decrpted value is:" + ret);

    }
}
