/*
 * Unchecked exception that passes its message to RuntimeException, so callers need not declare it.
 */
package app.xmlio;

public class SerializationException extends RuntimeException {
  public SerializationException(short code, String message) {
    super(message);
  }
}
