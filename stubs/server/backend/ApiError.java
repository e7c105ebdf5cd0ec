// Stand-in for the app's backend, which can't be had here: a failed request, answered with code and a readable msg.
package backend;

public class ApiError extends RuntimeException {
    public final String code;

    public ApiError(String msg) {
        this("400", msg);
    }

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
