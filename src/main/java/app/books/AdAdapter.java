package app.books;

/**
 * Type of SplashScreenActivity's unused adHelper field.
 */
public class AdAdapter {
}
