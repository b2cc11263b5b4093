package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** The game's fonts. */
public class Font {

    /**
     * A font of glyph pixels read from a resource: the first character, the count and the
     * height, then for each glyph its width and width * height pixel values, row by row.
     * Pixel value 1 takes the current palette row's first colour, 2 its second, 0 stays clear.
     */
    public static class BitmapFont {

        int first;
        int height;
        byte[][] glyphs;
        int[][] palettes;
        int palette;

        public static BitmapFont load(String resource, int[][] palettes) throws IOException {
            DataInputStream in = new DataInputStream(BitmapFont.class.getResourceAsStream(resource));
            try {
                BitmapFont font = new BitmapFont();
                font.first = in.readUnsignedByte();
                font.glyphs = new byte[in.readUnsignedByte()][];
                font.height = in.readUnsignedByte();
                for (int i = 0; i < font.glyphs.length; i++) {
                    font.glyphs[i] = new byte[in.readUnsignedByte() * font.height];
                    in.readFully(font.glyphs[i]);
                }
                font.palettes = palettes;
                return font;
            } finally {
                in.close();
            }
        }

        public void setPalette(int palette) {
            this.palette = palette;
        }

        /** The glyph of c, or none for a character that the font lacks. */
        private byte[] glyph(char c) {
            int i = c - first;
            return i >= 0 && i < glyphs.length ? glyphs[i] : new byte[0];
        }

        public void drawString(Graphics g, String s, int x, int y, int anchor) {
            int width = 0;
            for (int i = 0; i < s.length(); i++) {
                width += glyph(s.charAt(i)).length / height;
            }
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= width / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= width;
            }
            for (int i = 0; i < s.length(); i++) {
                byte[] pixels = glyph(s.charAt(i));
                int w = pixels.length / height;
                for (int p = 0; p < pixels.length; p++) {
                    if (pixels[p] != 0) {
                        g.setColor(palettes[palette][pixels[p] - 1]);
                        g.fillRect(x + p % w, y + p / w, 1, 1);
                    }
                }
                x += w;
            }
        }
    }
}
