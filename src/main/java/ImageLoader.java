import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the PNG resources by name. A name without an extension gets ".png".
 */
public class ImageLoader {

    public Image loadImage(String name) {
        try {
            // The leading slash makes the name absolute from the jar root.
            return Image.createImage("/" + (name.endsWith(".png") ? name : name + ".png"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
