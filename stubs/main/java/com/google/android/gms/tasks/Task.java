package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task (stubs/): a finished task, its result or its error.
 */
public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(mException)) {
            throw exceptionType.cast(mException);
        }
        if (mException != null) {
            throw new IllegalStateException(mException);
        }
        return mResult;
    }
}
