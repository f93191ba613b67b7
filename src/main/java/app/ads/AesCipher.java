/*
 * Encrypts byte arrays to Base64 text, and decrypts Base64 text back to strings, with AES in CBC
 * mode and PKCS5 padding. The constructor derives the AES key by hashing the key string with MD5
 * and prepares the cipher and IV, so an instance must be constructed before encrypt or decrypt is
 * called. Each operation re-initialises the same Cipher object. The checked crypto exceptions each
 * method catches are logged and turned into a null return.
 */
package app.ads;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private SecretKey mSecretKey ;
    private Cipher mCipher ;
    private static String TRANSFORMATION =  "AES/CBC/PKCS5Padding" ;
    private static String ALGORITHM = "AES";
    private static String DIGEST_ALGORITHM = "MD5";
    /**
     * Static, so every instance shares the spec built by the most recently constructed AesCipher,
     * always from the same ivBytes.
     */
    private static IvParameterSpec ivSpec;
    /**
     * CBC needs an IV of exactly 16 bytes; otherwise init fails with
     * InvalidAlgorithmParameterException.
     */
    private static byte[] ivBytes = "IV_PLACEHOLDER16".getBytes();


    public AesCipher(String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance(DIGEST_ALGORITHM);
            // MD5 always yields 16 bytes, so any key string gives a 128-bit AES key; getBytes uses
            // the platform default charset.
            byte[] keyBytes = md5.digest(key.getBytes());
            mSecretKey = new SecretKeySpec(keyBytes, ALGORITHM);
            mCipher = Cipher.getInstance(TRANSFORMATION);
            ivSpec = new IvParameterSpec(ivBytes);
        }
        catch (NoSuchAlgorithmException e) {
            System.err.println("No such algorithm " + ALGORITHM + "\n" + e);
            Log.d("SecureCrypt", "No such algorithm " + ALGORITHM + "\n" + e);
        }
        catch(NoSuchPaddingException e) {
            Log.d("SecureCrypt", "No such padding PKCS5 \n" + e);
        }
    }

    public  String decrypt(String encrypted) {
        try {
            // The one Cipher is shared by encrypt and both decrypt methods, so each call must set
            // its own mode before doFinal.
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKey, ivSpec);
            // DEFAULT decoding also accepts the single-line NO_WRAP output that encrypt produces.
            final byte[] bytes = Base64.decode(encrypted.getBytes(),  Base64.DEFAULT);
            byte[ ] mResult = mCipher.doFinal(bytes);
            // The plaintext bytes are turned into a string with the platform default charset.
            return new String(mResult);
        } catch  (InvalidKeyException e) {
            Log.d("SecureCrypt", "Invalid key  (invalid encoding, wrong length, uninitialized, etc).\n" + e);
        } catch (InvalidAlgorithmParameterException e)  {
            Log.d("SecureCrypt", "Invalid or inappropriate algorithm parameters for " + ALGORITHM );
        }  catch (IllegalBlockSizeException e) {
            Log.d("SecureCrypt", "The length of data provided to a block cipher is incorrect\n" + e);
        }  catch(BadPaddingException e) {
            Log.d("SecureCrypt", "The input data but the data is not padded properly.\n" + e);
        }
        return null;
    }


    /**
     * Works like decrypt, except that charset names how the Base64 text is turned into bytes; the
     * plaintext is still built with the platform default charset. An unknown charset name is
     * logged and gives null.
     */
    public  String decryptWithCharset(String encrypted, String charset) {
        try {
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKey, ivSpec);
            final byte[] bytes = Base64.decode(encrypted.getBytes(charset),  Base64.DEFAULT);
            byte[ ] mResult = mCipher.doFinal(bytes);
            return new String(mResult);
        } catch  (InvalidKeyException e) {
            Log.d("SecureCrypt", "Invalid key  (invalid encoding, wrong length, uninitialized, etc).\n" + e);
        } catch (InvalidAlgorithmParameterException e)  {
            Log.d("SecureCrypt", "Invalid or inappropriate algorithm parameters for " + ALGORITHM );
        }  catch (IllegalBlockSizeException e) {
            Log.d("SecureCrypt", "The length of data provided to a block cipher is incorrect\n" + e);
        }  catch(BadPaddingException e) {
            Log.d("SecureCrypt", "The input data but the data is not padded properly.\n" + e);
        } catch (UnsupportedEncodingException e) {
            Log.d("SecureCrypt", "Wrong Encoding " + charset + " " + e.toString());
        }
        return null;
    }


    /**
     * Pads the input with PKCS5 to a whole number of 16-byte blocks and Base64-encodes the result
     * on one line. A 5-byte input becomes 16 cipher bytes and 24 Base64 characters, while a
     * 16-byte input gains a full padding block and becomes 32 bytes and 44 characters.
     */
    public  String encrypt(byte[] input) {
        try {
            mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey, ivSpec);
            byte[ ] mResult = mCipher.doFinal(  input );
            return Base64.encodeToString(mResult,  Base64.NO_WRAP);
        } catch  (InvalidKeyException e) {
            Log.d("SecureCrypt", "Invalid key  (invalid encoding, wrong length, uninitialized, etc). " + e);
        } catch (InvalidAlgorithmParameterException e)  {
            Log.d("SecureCrypt", "Invalid or inappropriate algorithm parameters for " + ALGORITHM + " " + e);
        }  catch (IllegalBlockSizeException e) {
            Log.d("SecureCrypt", "The length of data provided to a block cipher is incorrect: " + e);
        }  catch(BadPaddingException e) {
            Log.d("SecureCrypt", "The input data but the data is not padded properly. " + e.toString());
        }
        return null;
    }

}
