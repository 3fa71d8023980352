package app.crypto.keyset;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/** Streaming ciphers that apply to files. */
public interface StreamingCipher {

  /** Wraps an InputStream for reading the ciphertext. */
  public InputStream wrapDecryptingInput(InputStream ciphertextStream, byte[] ad);

  /** Wraps a FileOutputStream for writing ciphertext to it. */
  public OutputStream wrapEncryptingOutput(FileOutputStream ciphertextDestination, byte[] ad)
      throws IOException, GeneralSecurityException;
}
