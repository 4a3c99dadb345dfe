import javax.microedition.lcdui.Displayable;

/**
 * The menu Main holds. The game's menus run on GameScreen, so nothing queues a screen here and
 * nextScreen stays null.
 */
public class MainMenu {
    public Displayable nextScreen;

    /**
     * The arguments are accepted but neither is kept.
     */
    public MainMenu(Main main, GameScreen game) {
    }
}
