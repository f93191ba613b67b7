// Stand-in for Firebase Dynamic Links' entry point: hands out builders of long links, which are
// made locally, with no link service.
package app.links;

public class LinkFactory {
    private static final LinkFactory INSTANCE = new LinkFactory();

    public static LinkFactory getInstance() {
        return INSTANCE;
    }

    public Link.Builder newLinkBuilder() {
        return new Link.Builder();
    }
}
