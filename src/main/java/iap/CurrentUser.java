package iap;

/** The Amazon user EntitlementManager holds entitlements for; only the user id is read. */
public class CurrentUser
{
  private final String userId;

  /**
   * marketplace is accepted but never stored; only userId is kept.
   */
  public CurrentUser(String userId, String marketplace)
  {
    this.userId = userId;
  }

  public String getUserId()
  {
    return userId;
  }
}
