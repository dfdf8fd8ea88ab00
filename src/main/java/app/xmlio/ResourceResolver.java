package app.xmlio;

public interface ResourceResolver {
  ResolvedResource resolveResource(
      String type, String namespaceUri, String publicId, String systemId, String baseUri);
}
