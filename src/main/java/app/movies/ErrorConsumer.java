package app.movies;

/**
 * Errors are dropped here, so nothing is shown or logged.
 */
public final class ErrorConsumer implements d8.c_2<Throwable> {
    @Override
    public final void accept(Throwable throwable) {
        /* 忽略错误 */
    }
}
