/*
 * Declares where a written resource goes, as a byte or character stream.
 */
package app.xmlio;

import java.io.OutputStream;
import java.io.Writer;

public interface ResourceOutput {
  OutputStream getByteStream();

  Writer getCharacterStream();

  String getEncoding();

  String getSystemId();
}
