/*
 * MIDlet entry point: field initializers take the Display, build the GameScreen canvas on it and
 * then the MainMenu with that canvas. The constructor sets up the shared overlay on GameScreen
 * before starting a thread that runs the canvas. startApp reads launch properties and shows the
 * canvas only when the menu has no next screen. openPlatformUrl and exitGame both end in
 * destroyApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    private Display display = Display.getDisplay(this);
    private GameScreen gameCanvas = new GameScreen(this, display);
    private Thread gameThread;
    public  String cNumber;
    public  String sNumber;
    public String qqGameUrl;
    public String tj1Url;
    public String tj2Url;
    public String tj3Url;
    public String tj4Url;
    public String tj5Url;
    public  String appProperty;
    public String pendingUrlA;
    public String pendingUrlB;
    public String pendingUrlChar;
    public String pendingUrlTry;
    MainMenu menu = new MainMenu(this,gameCanvas);

    public Main() {
        // The overlay is created, loaded with its ranking and marked not ready before the thread
        // starts, so the thread's run begins with it set; 360 by 400 matches the size DrawUtil
        // clips to.
        GameScreen.overlayManager = new GameShopCanvas(this, display, 360, 400, -6, -7, 0);
        GameScreen.overlayManager.loadRanking(KungFuStrings.scoreBoardTitle, 0, 0);
        GameScreen.overlayManager.setReady(false);
        System.out.println("qqqq");
        gameThread = new Thread(gameCanvas);
        gameThread.start();
    }
    protected void startApp() {
        // startApp can run again after a pause and reads the properties each time; a missing
        // property reads as null.
        cNumber=getAppProperty("Cnumber");
        sNumber=getAppProperty("Snumber");
        qqGameUrl = getAppProperty("QQGameUrl");
        tj1Url = getAppProperty("Tj1Url");
        tj2Url = getAppProperty("Tj2Url");
        tj3Url = getAppProperty("Tj3Url");
        tj4Url = getAppProperty("Tj4Url");
        tj5Url = getAppProperty("Tj5Url");
        // Each read overwrites the last, so appProperty ends up holding only the QQ property.
        appProperty=getAppProperty("ChannelFirst");
        appProperty=getAppProperty("ChannelSecond");
        appProperty=getAppProperty("InterChannel");
        appProperty=getAppProperty("Term");
        appProperty=getAppProperty("QQ");
        System.out.println("bbb");

        if(menu.nextScreen==null){
            display.setCurrent(gameCanvas);
        }
    }
    /**
     * Opens the given URL on the platform, then exits the app.
     */
    public void openPlatformUrl(String url) {
        try {
            platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitGame();
    }
    public void exitGame() {
        try {
            destroyApp(true);
        } catch (Exception e) {
        }
    }
    protected void pauseApp() {
    }
    /**
     * @group 关闭App
     */
    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
