/*
 * Error with a code and a message, fixed at construction; only the message has a getter.
 */
package consent;

@SuppressWarnings("unused")
public class FormError
{
  private final int errorCode;
  private final String message;

  public FormError(int errorCode, String message)
  {
    this.errorCode = errorCode;
    this.message = message;
  }

  public String getMessage()
  {
    return this.message;
  }
}
