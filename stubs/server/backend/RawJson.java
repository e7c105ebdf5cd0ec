// Stand-in for the app's backend, which can't be had here: an answer written as is, outside the envelope.
package backend;

public final class RawJson {
    public final String json;

    public RawJson(String json) {
        this.json = json;
    }
}
