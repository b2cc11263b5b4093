/*
 * Keeps the game name and screen width in static fields and the up and down key codes per
 * instance, all filled by the setters.
 */
package util;

import javax.microedition.lcdui.Canvas;

/** The game's name and the platform's screen width and key codes. */
public class Settings {

    public static String gameName;
    public static int screenWidth;

    public int upKey;
    public int downKey;
    public int upKeyAlt;
    public int downKeyAlt;

    public void setGameName(String name) {
        gameName = name;
    }

    public void setPlatform(String platform) {
        // Only N60 sets values; any other platform string leaves every field as it was.
        if (platform.equals("N60")) {
            screenWidth = 176;
            upKey = -1;
            downKey = -2;
            upKeyAlt = Canvas.KEY_NUM2;
            downKeyAlt = Canvas.KEY_NUM8;
        }
    }
}
