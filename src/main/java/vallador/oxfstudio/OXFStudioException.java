/*
 * Checked exception the studio throws, each constructor taking the underlying failure as its
 * cause.
 */
package vallador.oxfstudio;

/**
 * Checked exception of the studio; wraps the cause of a failure.
 */
public class OXFStudioException extends Exception {
  public OXFStudioException(Throwable cause) {
    super(cause);
  }

  public OXFStudioException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
