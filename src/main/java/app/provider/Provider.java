package app.provider;

/**
 * Provides an instance of {@code T}.
 */
public interface Provider<T> {
  T get();
}
