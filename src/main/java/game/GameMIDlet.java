/*
 * Runs the game as a MIDP MIDlet. The constructor configures a Settings object and builds the
 * GameCanvas with it. startApp loads the saved record into the score and player fields before the
 * canvas is first shown. Other classes read these fields directly; GlobalScorecard, for example,
 * reads playerName and email. exitApp runs destroyApp and then signals the platform.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import util.Settings;

public class GameMIDlet extends MIDlet {
    
    /** canvas shown by this MIDlet */
    public GameCanvas canvas;
    
    /**
     * These defaults are shown until loadScores overwrites them, and each index pairs with the
     * same index of playerScores.
     */
    String[] playerNames={"A","B","C","D","E"};
    int[] playerScores={0,0,0,0,0};
    /**
     * These stay null until loadScores parses a saved record.
     */
    String playerName;
    String email;
    String token;
    
    public Display display;
    
    public GameMIDlet(){
        Settings settings = new Settings();
        // Settings is filled in before the canvas is built, so the canvas receives the configured
        // values.
        settings.setGameName("Toxic_Cow");
        settings.setPlatform("N60");
        
        
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this, settings);
        
    }
            
    public void startApp() {
        loadScores();
        // Only the first start finds no current screen, so a resume after pauseApp does not
        // restart the canvas, although loadScores still runs again.
        if( Display.getDisplay(this).getCurrent() == null ){
            canvas.start();
            display.setCurrent(canvas);
        }
        
    }
    
    /** Parses the saved record: five name/score pairs, then player name, email and token, each ended by its own separator. */
    private void loadScores(){
        ScoreStore.load();
        if(ScoreStore.data==null||ScoreStore.data.equals("")){
            return;
        }else{
            try {
                // Each field runs from just after one separator to the next, always using the
                // first occurrence of each separator, so a name containing a separator character
                // shifts the fields after it. For a record starting "Ann@120/Bob*90~", this gives
                // playerNames[0]="Ann", playerScores[0]=120, playerNames[1]="Bob" and
                // playerScores[1]=90.
                playerNames[0] = ScoreStore.data.substring(0,ScoreStore.data.indexOf('@'));
                playerScores[0] =
                        Integer.parseInt(ScoreStore.data.substring(ScoreStore.data.indexOf('@')+1,ScoreStore.data.indexOf('/')));
                playerNames[1] = ScoreStore.data.substring(ScoreStore.data.indexOf('/')+1,ScoreStore.data.indexOf('*'));
                playerScores[1] =
                        Integer.parseInt(ScoreStore.data.substring(ScoreStore.data.indexOf('*')+1,ScoreStore.data.indexOf('~')));
                playerNames[2] = ScoreStore.data.substring(ScoreStore.data.indexOf('~')+1,ScoreStore.data.indexOf('^'));
                playerScores[2] =
                        Integer.parseInt(ScoreStore.data.substring(ScoreStore.data.indexOf('^')+1,ScoreStore.data.indexOf('(')));
                playerNames[3] = ScoreStore.data.substring(ScoreStore.data.indexOf('(')+1,ScoreStore.data.indexOf(')'));
                playerScores[3] =
                        Integer.parseInt(ScoreStore.data.substring(ScoreStore.data.indexOf(')')+1,ScoreStore.data.indexOf('!')));
                playerNames[4] = ScoreStore.data.substring(ScoreStore.data.indexOf('!')+1,ScoreStore.data.indexOf('#'));
                playerScores[4] =
                        Integer.parseInt(ScoreStore.data.substring(ScoreStore.data.indexOf('#')+1,ScoreStore.data.indexOf('%')));
                playerName =
                        ScoreStore.data.substring(ScoreStore.data.indexOf('%')+1,ScoreStore.data.indexOf('&'));
                email =
                        ScoreStore.data.substring(ScoreStore.data.indexOf('&')+1,ScoreStore.data.indexOf('$'));
                token =
                        ScoreStore.data.substring(ScoreStore.data.indexOf('$')+1,ScoreStore.data.indexOf('+'));
                
            } catch (Exception e) {
                // A missing separator or a non-numeric score throws here; fields assigned before
                // the failure keep their new values, and the rest keep their previous ones.
                System.out.println(e);
                System.out.println("xxxxxxxxxxxx");
            }
        }
        
    }
    
    public void pauseApp() {
        
    }
    
    public void destroyApp(boolean unconditional) {
        
    }
    
    public final void exitApp() {
        try {
            destroyApp(false);
            // notifyDestroyed does not call destroyApp itself, so the cleanup hook runs first.
            notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
