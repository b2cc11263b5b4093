/*
 * Shows a black screen with the scorecard drawn over it, passes each key press to the scorecard's
 * scroll and then repaints, and ends the MIDlet on its command. start must run before the first
 * paint or key press, because scorecard stays null until then.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import util.Settings;

/** The canvas GameMIDlet shows: the global scorecard, scrolled with the keys. */
public class GameCanvas extends Canvas implements CommandListener {

    public GameMIDlet midlet;
    public Settings settings;
    public GlobalScorecard scorecard;

    public GameCanvas(GameMIDlet midlet, Settings settings) {
        this.midlet = midlet;
        this.settings = settings;
        addCommand(new Command("Exit", Command.EXIT, 1));
        setCommandListener(this);
    }

    public void start() {
        scorecard = new GlobalScorecard(midlet, settings, 10);
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        scorecard.drawScorecard(g);
    }

    protected void keyPressed(int keyCode) {
        scorecard.scroll(keyCode);
        repaint();
    }

    /**
     * Any command ends the app, whichever it is; Exit is the only one added.
     */
    public void commandAction(Command c, Displayable d) {
        midlet.exitApp();
    }
}
