/**
 * GameScreen.run waits while pending is true, before its game loop starts.
 */
public final class MenuState {
    /**
     * This is static and so shared by every screen. Clearing it lets GameScreen.run start its
     * loop.
     */
    public static boolean pending;
}
