/*
 * Error callback for RxJava streams that discards every throwable it is given.
 */
package app.movies;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable throwable) {
        /* 忽略错误 */
    }
}
