/*
 * Pairs an integer error code with a message; both are fixed at construction.
 */
package billing;

public final class ServiceError
{
  private final int errorCode;
  private final String message;

  public ServiceError(int errorCode, String message)
  {
    this.errorCode = errorCode;
    this.message = message;
  }
}
