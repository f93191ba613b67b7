package billing;

/** Tag type of ConsumeParams.Builder's package constructor. */
final class BuilderTag
{
  /**
   * The constructor is private and never called here, so no code outside this class can make an
   * instance.
   */
  private BuilderTag()
  {
  }
}
