/*
 * Wraps a password-keyed block cipher: create derives a key from password and salt, gets a cipher
 * instance and initialises it with a mode and optional IV, then doFinal transforms one whole
 * buffer and reinit can point the same object at a new IV or mode. Every cipher and key-factory
 * call is made by reflection, with class and method names rebuilt by decodeString from the static
 * table. Failures are logged and turned into false, null or a silent return rather than thrown.
 * The key factory is one shared lazy static, while key, password and cipher belong to each
 * instance.
 */
package app.calls;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.calldorado.android.CalldoradoLog;

/**
 * AES cipher keyed from a password through PBKDF2. Class and method names are decoded at
 * runtime from {@link #dataTable} and invoked reflectively.
 */
public final class AesCipher {

  /**
   * Filled once by initData; decodeString reads it as running differences, and several call sites
   * also read single entries as seeds.
   */
  private static byte[] dataTable;
  /**
   * PBKDF2 iteration count passed to PBEKeySpec in deriveKey.
   */
  private static int iterationCount;
  private static SecretKeyFactory keyFactory;
  /**
   * Requested key length in bits, so 256 yields a 32-byte AES key.
   */
  private static int keyLength;
  /**
   * Set with the table in initData; only its masked value maskSeed & 0xB7 is used, as a table
   * offset.
   */
  private static int maskSeed;
  /**
   * All three stay null until initCipher runs, and keep whatever was set before a failure, so a
   * failed setup can leave a key but no cipher.
   */
  private SecretKey secretKey = null;
  private String password = null;
  private Cipher cipher = null;

  /**
   * initData must run first because every later reflective lookup depends on dataTable and
   * maskSeed.
   */
  static
  {
    initData();
    keyLength = 256;
    iterationCount = 128;
    keyFactory = null;
  }

  /**
   * Key derivation runs before the cipher is fetched, so a bad password or salt leaves secretKey
   * null and the init call then fails and returns false.
   */
  private boolean initCipher(String password, byte[] saltBytes, byte[] ivBytes, int mode)
  {
    try
    {
      this.password = password;
      this.secretKey = deriveKey(password, saltBytes);
      byte classSeed = (byte)(dataTable[56] - 1);
      Cipher instance;
      try
      {
        instance = ((Cipher)Class.forName(decodeString(classSeed, (byte)(classSeed | 0xA), (byte)(maskSeed & 0xB7)))
                .getMethod(decodeString(dataTable[20], (byte)18, (byte)43), new Class[] { String.class })
                .invoke(null, new Object[] { "AES/CBC/PKCS5Padding" }));
      }
      catch (Throwable e)
      {
        // Reflection wraps the target's own exception as the cause, so the cause is rethrown in
        // its place to keep the real error visible.
        Throwable cause = e.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(e);
      }
      this.cipher = instance;
      // With an IV the three-argument init is looked up; without one only mode and key are passed.
      if (ivBytes != null)
      {
        SecretKey key = this.secretKey;
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        try
        {
          Class.forName(decodeString(classSeed, (byte)(classSeed | 0xA), (byte)(maskSeed & 0xB7)))
                  .getMethod(decodeString(dataTable[56],(byte)-dataTable[10], (byte)-dataTable[28]), new Class[] { Integer.TYPE, Key.class, AlgorithmParameterSpec.class })
                  .invoke(this.cipher, new Object[] { Integer.valueOf(mode), key, ivSpec });
        }
        catch (Throwable e)
        {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw sneakyThrow(cause);
          }
          throw sneakyThrow(e);
        }
      }
      else
      {
        SecretKey key = this.secretKey;
        try
        {
          Class.forName(decodeString(classSeed, (byte)(classSeed | 0xA), (byte)(maskSeed & 0xB7)))
                  .getMethod(decodeString(dataTable[56],(byte)-dataTable[10],(byte)-dataTable[28]), new Class[] { Integer.TYPE, Key.class })
                  .invoke(this.cipher, new Object[] { Integer.valueOf(mode), key });
        }
        catch (Throwable e)
        {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw sneakyThrow(cause);
          }
          throw sneakyThrow(e);
        }
      }
      return true;
    }
    catch (Exception e)
    {
      // Only Exception is caught here, so an Error rethrown by sneakyThrow still escapes to the
      // caller.
      CalldoradoLog.error("getCipher", e.getLocalizedMessage());
    }
    return false;
  }

  /**
   * Synchronized so concurrent first calls create just one factory; if creation fails keyFactory
   * stays null and the next call tries again.
   */
  private static synchronized SecretKeyFactory getKeyFactory()
  {
    try
    {
      if (keyFactory == null) {
        SecretKeyFactory factory;
        try
        {
          byte classSeed = (byte)(dataTable[56] - 1);
          factory =
                  (SecretKeyFactory)Class.forName(decodeString(classSeed, classSeed, dataTable[4]))
                          .getMethod(decodeString(dataTable[20],(byte)18, (byte)43), new Class[] { String.class })
                          .invoke(null, new Object[] { "PBKDF2WithHmacSHA1" });
        }
        catch (Throwable e)
        {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw sneakyThrow(cause);
          }
          throw sneakyThrow(e);
        }
        keyFactory = factory;
      }
    }
    catch (Exception e)
    {
      CalldoradoLog.error("createSecretKeyFactory", e.getLocalizedMessage());
    }
    // Returns null after a failed creation, which makes deriveKey's reflective call fail as well.
    return keyFactory;
  }

  /**
   * Runs the whole buffer through the cipher in one call; returns null if the cipher is null,
   * uninitialised, or rejects the data, for example on bad padding.
   */
  public final byte[] doFinal(byte[] src)
  {
    byte[] result;
    try
    {
      try
      {
        byte classSeed = (byte)(dataTable[56] - 1);
        byte methodSeed = (byte)(dataTable[39] - 1);
        result = (byte[])Class.forName(decodeString(classSeed, (byte)(classSeed | 0xA), (byte)(maskSeed & 0xB7)))
                .getMethod(decodeString(methodSeed, (byte)(methodSeed | 0x10), (byte)71), new Class[]{byte[].class})
                .invoke(this.cipher, new Object[] { src });
      }
      catch (Throwable e)
      {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(e);
      }
    }
    catch (Exception e)
    {
      CalldoradoLog.error("execute", "e= " + e.getLocalizedMessage());
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  public final String getPassword()
  {
    return this.password;
  }

  /**
   * Derives the key bytes with PBKDF2, then rewraps them as a SecretKeySpec labelled AES, so the
   * cipher sees an AES key rather than a PBKDF2 one.
   */
  private static SecretKey deriveKey(String password, byte[] salt)
  {
    try
    {
      // A null password throws here; the exception is logged and null is returned.
      PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
      SecretKeyFactory factory = getKeyFactory();
      SecretKey derivedKey;
      try
      {
        byte classSeed = (byte)(dataTable[56] - 1);
        derivedKey = (SecretKey)Class.forName(decodeString(classSeed, classSeed, dataTable[4]))
                .getMethod(decodeString(dataTable[20],(byte)-dataTable[32], (byte)-dataTable[24]), new Class[] { KeySpec.class })
                .invoke(factory, new Object[] { pbeKeySpec });
      }
      catch (Throwable e)
      {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(e);
      }
      return new SecretKeySpec(derivedKey.getEncoded(), "AES");
    }
    catch (Exception e)
    {
      CalldoradoLog.error("getSecretKey", e.getLocalizedMessage());
    }
    return null;
  }

  /**
   * The boolean from initCipher is not checked, so a failed setup still returns an object whose
   * doFinal yields null.
   */
  public static AesCipher create(String password, byte[] salt, byte[] iv, int mode)
  {
    AesCipher aesCipher = new AesCipher();
    aesCipher.initCipher(password, salt, iv, mode);
    return aesCipher;
  }

  /**
   * Reuses the key and cipher already set on target and only changes IV and mode, so target must
   * come from a successful create; a null target is logged, not thrown.
   */
  public static void reinit(AesCipher target, byte[] iv, int mode)
  {
    try
    {
      Cipher targetCipher;
      SecretKey key;
      byte classSeed = (byte)(dataTable[56] - 1);
      if (iv != null)
      {
        targetCipher = target.cipher;
        key = target.secretKey;
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        try
        {
          Class.forName(decodeString(classSeed, (byte)(classSeed | 0xA), (byte)(maskSeed & 0xB7)))
                  .getMethod(decodeString(dataTable[56],(byte)-dataTable[10], (byte)-dataTable[28]), new Class[] { Integer.TYPE, Key.class, AlgorithmParameterSpec.class })
                  .invoke(targetCipher, new Object[] { Integer.valueOf(mode), key, ivSpec });
          return;
        }
        catch (Throwable e)
        {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw sneakyThrow(cause);
          }
          throw sneakyThrow(e);
        }
      }
      targetCipher = target.cipher;
      key = target.secretKey;
      try
      {
        Class.forName(decodeString(classSeed, (byte)(classSeed | 0xA), (byte)(maskSeed & 0xB7)))
                .getMethod(decodeString(dataTable[56], (byte)-dataTable[10], (byte)-dataTable[28]), new Class[] { Integer.TYPE, Key.class })
                .invoke(targetCipher, new Object[] { Integer.valueOf(mode), key });
        return;
      }
      catch (Throwable e)
      {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(e);
      }
    }
    catch (Exception e)
    {
      // Like initCipher, swallows any Exception, leaving the cipher in its previous state.
      CalldoradoLog.error("init", e.getLocalizedMessage());
    }
  }

  // Decodes a name from the lookup table, starting at the given offsets
  private static String decodeString(short base, byte lengthOffset, short tableOffset)
  {
    // Output length is 29 minus lengthOffset; for example lengthOffset 18 gives 11 characters, and
    // an offset above 29 makes the allocation throw.
    int length = 29 - lengthOffset;
    int tableIndex = tableOffset + 4;
    // The first character is 106 minus base, and the index is advanced before each read, so the
    // first table byte used is at tableOffset + 5.
    int value = 106 - base;
    byte[] table = dataTable;
    byte[] decoded = new byte[length];
    int last = length - 1;
    int position = 0;
    if (table == null) {
      value = last + -value - 10;
    }
    for (;;)
    {
      decoded[position] = ((byte)value);
      tableIndex++;
      if (position == last) {
        // The hibyte constructor with zero maps each byte b to the char b & 0xFF.
        return new String(decoded, 0);
      }
      // Each further character equals the previous one minus the current table byte minus 10, all
      // in int arithmetic and cast down to a byte when stored.
      value = value + -table[tableIndex] - 10;
      position++;
    }
  }

  private static void initData()
  {
    dataTable = new byte[]{60, -8, -113, 2, -1, -31, 11, -33, 64, -63, -25, -17, -1, -14, -5, 55, -47, -28, -8, -25, 3, -25, 31, -36, -30, 41, -37, -12, -27, -5, -13, -17, -15, -5, -21, -8, -19, -1, -23, 7, -29, 5, 8, -28, -8, -25, 3, -25, -8, -25, 33, -47, -15, -11, 9, -23, 1, -12, -1, -31, 11, -33, 64, -63, -25, -17, -1, -14, -5, 55, -31, -48, -17, -2, -7, -23, -21, 31, -45, -15, 3, -21};
    maskSeed = 125;
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast lets a checked throwable pass through a method that declares none; the
    // return type only lets callers write throw at the call site.
    throw (T) thrown;
  }
}
