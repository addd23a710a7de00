package app.inject;

/**
 * Argument checks used by the providers of this package.
 */
public final class Checks {
  private Checks() {}

  /** Throws {@link NullPointerException} if {@code reference} is null, else returns it. */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
