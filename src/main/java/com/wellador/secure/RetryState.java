/*
 * Plain mutable holder for a retry's limit, attempt count and two status flags.
 */
package com.wellador.secure;

public final class RetryState {
    public int maxAttempts;
    public int attemptCount;
    public boolean retrying;
    public boolean finished;
}
