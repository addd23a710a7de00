/*
 * Marks a javax.inject Provider as scoped without adding any methods.
 */
package app.inject;

import javax.inject.Provider;

public interface ScopedProvider<T> extends Provider<T> {}
