/*
 * Carries the purchase token for a consume request. Outside the package, instances come only from
 * builder(), whose build rejects a missing token and then writes the token into the new instance
 * through the static setter; the tag arguments are ignored and passed as null.
 */
package billing;

@SuppressWarnings("unused")
public final class ConsumeParams
{
  private String purchaseToken;
  
  ConsumeParams(ConsumeParamsTag tag)
  {

  }

  public static Builder builder()
  {
    return new Builder(null);
  }

  static void setPurchaseToken(ConsumeParams params, String purchaseToken)
  {
    params.purchaseToken = purchaseToken;
  }

  public String getPurchaseToken()
  {
    return purchaseToken;
  }

  public static final class Builder
  {
    private String purchaseToken;

    Builder(BuilderTag builderTag)
    {
    }

    public ConsumeParams build()
    {
      String purchaseToken = this.purchaseToken;

      // Only null is rejected; an empty string passes.
      if (purchaseToken == null)
      {
        throw new IllegalArgumentException("Purchase token must be set");
      }

      ConsumeParams consumeParams = new ConsumeParams(null);
      ConsumeParams.setPurchaseToken(consumeParams, purchaseToken);

      return consumeParams;
    }

    public Builder setPurchaseToken(String purchaseToken)
    {
      this.purchaseToken = purchaseToken;
      return this;
    }
  }
}
