// Stand-in for the app's backend, which can't be had here: one endpoint's logic (returns the envelope's data).
package backend;

public interface Handler {
    Object handle(Req r, Store s) throws ApiError;
}
