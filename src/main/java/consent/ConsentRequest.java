/*
 * Immutable consent request made through its Builder. The builder holds under-age tagging, a form
 * id and debug parameters, and build copies them into a new request through package-level static
 * accessors.
 */
package consent;

public class ConsentRequest
{
  private final boolean tagForUnderAge;
  private final String formId;
  private final ConsentRequestParameters parameters;

  /**
   * Values are copied here, so a builder change after build() never reaches an earlier request,
   * though the parameters object itself is shared and not copied. The tag argument is ignored, and
   * build passes null.
   */
  ConsentRequest(Builder builder, ConsentRequestTag tag)
  {
    this.tagForUnderAge = Builder.isTagForUnderAge(builder);
    this.formId = Builder.getFormId(builder);
    this.parameters = Builder.getParameters(builder);
  }

  public ConsentRequestParameters getParameters()
  {
    return parameters;
  }

  public boolean isTagForUnderAge()
  {
    return tagForUnderAge;
  }

  public final String getFormId()
  {
    return formId;
  }

  public static final class Builder
  {
    private boolean tagForUnderAge;
    private String formId;
    private ConsentRequestParameters parameters;

    static ConsentRequestParameters getParameters(Builder builder)
    {
      return builder.parameters;
    }

    static String getFormId(Builder builder)
    {
      return builder.formId;
    }

    static boolean isTagForUnderAge(Builder builder)
    {
      return builder.tagForUnderAge;
    }

    public ConsentRequest build()
    {
      return new ConsentRequest(this, null);
    }

    public Builder setParameters(ConsentRequestParameters parameters)
    {
      this.parameters = parameters;
      return this;
    }

    public Builder setTagForUnderAge(boolean tagForUnderAge)
    {
      this.tagForUnderAge = tagForUnderAge;
      return this;
    }
  }
}
