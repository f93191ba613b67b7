/*
 * Declares an empty package-private class with no members or behavior.
 */
package consent;

class ConsentRequestParametersTag
{
}
