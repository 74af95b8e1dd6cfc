/*
 * Stand-in for xUtils 3's Callback (obfuscated as org.b.b.a_2 in the app's code): the request
 * callback types the app's HTTP code implements. The transport is org.xutils (served).
 */
package org.b.b;

public interface a_2 {

    /**
     * Callback.CommonCallback: the result, an error, a cancel, and always the end. It extends no
     * a_2, so its implementers don't inherit a_2.d_2 over the org.b.e.d_2 they import.
     */
    interface e_2<ResultType> {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(d_2 cex);

        void onFinished();
    }

    /** Callback.Cancelable: a started request that can be cancelled (also xUtils' own type). */
    interface c_2 extends org.xutils.common.Callback.Cancelable {
        void a();
    }

    /** Callback.CancelledException. */
    class d_2 extends RuntimeException {
        public d_2(String detailMessage) {
            super(detailMessage);
        }
    }
}
