/*
 * Downloads the global highscore list over HTTP when constructed and draws a five-row window of
 * it, which scroll moves. The constructor calls fetchScores synchronously, and that request
 * includes the MIDlet's playerName and email, so those should be loaded before construction. If
 * scores is null, drawScorecard shows an error message instead of the table. Drawing uses the
 * bitmap font loaded in the constructor and switches between its two palettes.
 */
package game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import util.Settings;

public final class GlobalScorecard {
       
    public GameMIDlet midlet;
    public Settings settings;
    public String[] scores;
   
    public Font.BitmapFont font;
    
    int yPos;
    /**
     * This is the index of the first entry shown; scroll keeps it between 0 and 5, so entries 0 to
     * 9 can be reached.
     */
    int scrollOffset;
    /**
     * Palette 0 is used for the table text and palette 1 for the title.
     */
    private static final int[][] palette = {
        {0xffffff,0xffffff}, {0x000000,0xffffff}
    };
    
    public GlobalScorecard( GameMIDlet midlet, Settings settings, int yPos) {
        this.midlet = midlet;
        this.settings = settings;
        this.yPos   = yPos;
        scrollOffset = 0;
        scores = fetchScores();
        
        try {
            font = Font.BitmapFont.load( "/t/text_N60.fnt", palette);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void drawScorecard( Graphics g ) {
        
        font.setPalette(0);
        if(scores != null) {
            // The box is 140 by 95 pixels and starts 15 pixels below yPos, which leaves room for
            // the title drawn at yPos. The white fill followed by a black fill inset by 2 pixels
            // leaves a 2-pixel white border.
            int w = 140, h = 95;
            int x = 18, y = yPos + 15;
            g.setColor( 0xFFFFFF );
            g.fillRect( x, y, w, h );
            g.setColor( 0x000000 );
            g.fillRect( x + 2, y + 2, w - 4, h - 4 );
            g.setColor( 0xFFFFFF );
            // Row i shows entry scrollOffset + i, so with an offset of 2 the rows show entries 2
            // to 6. The text sits at y + 20 + 15i with its divider 4 pixels above, and a null
            // entry leaves its row empty.
            for (int i = 0; i < 5; i++) {
                if(scores[scrollOffset + i] != null) {
                    font.drawString(g,scores[scrollOffset + i], x + 70 , y + 20 + i*15, Graphics.HCENTER | Graphics.TOP);
                }
                g.drawLine(x + 4, y + 16 + i * 15, x + w - 5, y + 16 + i * 15);
            }
            font.drawString(g,"Name", x + 70 - 18 , y + 7, Graphics.HCENTER | Graphics.TOP);
            font.drawString(g,"Score", x + 105 , y + 7, Graphics.HCENTER | Graphics.TOP);
            font.drawString(g,"No", x + 17 , y + 7, Graphics.HCENTER | Graphics.TOP);
            font.setPalette(1);
            font.drawString(g,"Global Scorecard",
                    x + 70, yPos, Graphics.HCENTER | Graphics.TOP);
        }else {
            // Shifting the width right by one halves it, which centres the message on the screen.
            font.drawString(g,"Couldn't retrieve", Settings.screenWidth >> 1, yPos + 40,
                    Graphics.HCENTER | Graphics.TOP);
            font.drawString(g,"data from the server.", Settings.screenWidth >> 1, yPos + 55,
                    Graphics.HCENTER | Graphics.TOP);
        }
        
    }

    /** Scroll the highscores up or down, given the key pressed. */
    public final void scroll(int key) {
        if (key == settings.downKey || key == settings.downKeyAlt) {
            if(scrollOffset<5){scrollOffset++;}

        } else if (key == settings.upKey || key == settings.upKeyAlt) {
            if (scrollOffset > 0) {
                scrollOffset--;

            }

        }
    }

    /** Downloads the global highscores; entries in the response are separated by "~~". */
    private String[] fetchScores(){
        String[] scores = null;
        
        HttpConnection httpConn = null;
        InputStream in = null;
        try{
            scores = new String[2000];
            String scoreWholeLine = "";
            String url = "http://scores.example/backend/globalhighscore1.asp?game=" +
                    Settings.gameName + "&name=" + midlet.playerName + "&email=" +midlet.email;
            System.out.println(url);
            httpConn =
                    (HttpConnection)Connector.open(url);
            
            in = httpConn.openInputStream();
            int ch;
            // Each byte read is appended as one char, so the body is treated as single-byte text.
            while ((ch = in.read()) != -1) {
                scoreWholeLine = scoreWholeLine + ((char)ch);
            }
            System.out.println(scoreWholeLine);
            int k=0;
            for (int i=0;i<scoreWholeLine.length()&&k<scores.length;i++){
                // Only a pair of tildes ends an entry: it advances k and skips the second tilde,
                // while a lone tilde is kept as text. For "Ann 120~~Bob 90", this yields
                // scores[0]="Ann 120" and scores[1]="Bob 90", and slots never reached stay null.
                if (scoreWholeLine.charAt(i)=='~'&&i+1<scoreWholeLine.length()&&scoreWholeLine.charAt(i+1)=='~'){
                    k=k+1;
                    
                    i=i+1;
                } else {
                    if(scores[k]==null) {
                        scores[k]=""+scoreWholeLine.charAt(i);
                    }
                    else {
                        scores[k]=scores[k]+scoreWholeLine.charAt(i);
                    }
                }
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
            // Any failure while connecting, reading or splitting discards the partial results, so
            // drawScorecard shows the error message.
            scores = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                httpConn.close();
                System.gc();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return scores;
    }
   
}
