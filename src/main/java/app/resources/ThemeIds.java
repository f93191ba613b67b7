package app.resources;

public abstract class ThemeIds
{
  public static int DEFAULT_THEME_ID = 2131952794;
}
