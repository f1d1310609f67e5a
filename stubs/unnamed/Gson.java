// Stand-in for the shrunk copy of Gson's internals: gw0.i, its throw helper.
package unnamed;

final class gw0 {
    static void i(String message, Throwable cause) { throw new RuntimeException(message, cause); }
}
