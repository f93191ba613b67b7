package billing;

/** Tag type of ConsumeParams' package constructor. */
final class ConsumeParamsTag
{
  /**
   * The constructor is private and never called here, so no code outside this class can make an
   * instance.
   */
  private ConsumeParamsTag()
  {
  }
}
