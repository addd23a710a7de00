package app.inject;

import app.provider.Provider;

/**
 * Declares no methods of its own; it only marks a Provider as scoped.
 */
public interface ScopedProvider<T> extends Provider<T> {}
