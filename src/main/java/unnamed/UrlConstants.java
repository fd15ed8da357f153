package unnamed;

/**
 * Store-name prefixes. Names containing REQUEST_KEY or PAGE_KEY are deleted at every start;
 * content pages and their timestamp records stay until their maxAge runs out.
 */
final class UrlConstants {
   static final String CONTENT_KEY = "cnt.";
   static final String PAGE_KEY = "pg.";
   static final String REQUEST_KEY = "req.";
   static final String TIMESTAMP_KEY = "ts.";
}
