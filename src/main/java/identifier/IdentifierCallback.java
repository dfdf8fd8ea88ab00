package identifier;

/** The same callback as t4.IdentifierCallback, under the name the service client uses. */
public interface IdentifierCallback extends t4.IdentifierCallback {
}
