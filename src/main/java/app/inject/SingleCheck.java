package app.inject;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that memoizes the value returned from a specified delegate.
 *
 * <p>The delegate's value is memoized on the first invocation of {@link #get}, and always returned
 * on future invocations. This implementation is thread-safe and the delegate will never be called
 * more than once.
 */
public final class SingleCheck<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  // Double-checked locking: the delegate is released once the value is set.
  private volatile Provider<T> provider;
  private volatile Object value = UNINITIALIZED;

  private SingleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  /**
   * Wrapping an existing SingleCheck again would add a second lock and cache for the same value,
   * so it is returned as is.
   */
  public static <P extends Provider<T>, T> Provider<T> provider(P delegate) {
    Preconditions.checkNotNull(delegate);
    if (delegate instanceof SingleCheck) {
      return delegate;
    }
    return new SingleCheck<T>(delegate);
  }

  /**
   * Enforce that a scoped provider for the given instance does not yield a different instance when
   * invoked recursively.
   *
   * @param currentInstance current instance of scoped instance. {@code UNINITIALIZED} if the
   *     instance is not yet created.
   * @param futureInstance future instance of scoped instance.
   * @return futureInstance.
   */
  public static Object reentrantCheck(Object currentInstance, Object futureInstance) {
    boolean scopedInstanceInitialized = currentInstance != UNINITIALIZED;
    // UNINITIALIZED is the only sentinel, so a null instance counts as initialized.
    if (scopedInstanceInitialized && currentInstance != futureInstance) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentInstance
              + " & "
              + futureInstance
              + ". This is likely "
              + "due to a circular dependency.");
    }
    return futureInstance;
  }

  @Override
  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  public T get() {
    Object local = value;
    // Fast path without locking. value is volatile, so a value set by another thread is seen fully
    // built.
    if (local == UNINITIALIZED) {
      synchronized (this) {
        local = value;
        if (local == UNINITIALIZED) {
          local = provider.get();
          // value is reread rather than reusing the earlier check, so a recursive get() that
          // already stored a different instance makes this throw.
          value = reentrantCheck(value, local);

          provider = null;
        }
      }
    }
    return (T) local;
  }
}
