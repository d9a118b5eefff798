/*
 * Loads the shared images and a template pointer sprite once, then sets the board geometry and a
 * colour count for the named game variant. load stores the name and level, then calls loadImages.
 * Until load has run, the getters return zero or null and createSprite has no template to copy.
 * getImage and createSprite hand out what loadImages built. The screen size getters ask the
 * KeyMapper each time instead of keeping a stored copy.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class AssetLoader {


    private final MIDlet midlet;
    private final KeyMapper host;

    private String name;
    private int level;

    private Image mainImage;
    private Image pointerImage;
    private Image navigationImage;
    private Image pointerHoverImage;

    private AnimatedSprite sprite;

    private int bodyWidth;
    private int bodyHeight;
    private int frameWidth;
    private int frameHeight;
    private int boardX;
    private int hitHeight;
    private int boardY;
    private int pointerOffset;
    private int screenWidth;
    private int screenHeight;
    private int colorCount;

    public AssetLoader(MIDlet midlet, KeyMapper host) {
        this.midlet = midlet;
        this.host = host;
    }

    /**
     * The name chooses colorCount in loadImages and must not be null.
     */
    public void load(String name, int level) throws Exception {
        this.name = name;
        this.level = level;
        loadImages();
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public final int getBodyWidth() {
        return bodyWidth;
    }

    public final int getBodyHeight() {
        return bodyHeight;
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    public final int getFrameHeight() {
        return frameHeight;
    }

    public final int getColorCount() {
        return colorCount;
    }

    public final int getBoardX() {
        return boardX;
    }

    public final int getHitHeight() {
        return hitHeight;
    }

    public final int getBoardY() {
        return boardY;
    }

    public final int getPointerOffset() {
        return pointerOffset;
    }

    public final int getScreenWidth() {
        return host.getScreenWidth();
    }

    public final int getScreenHeight() {
        return host.getScreenHeight();
    }

    /**
     * Type 1 is the main tile image, 2 the pointer sheet, and 3 and 4 the two 10x10 cells cut from
     * the top row of that sheet; any other type returns null.
     */
    public final Image getImage(int type) {
        Image image = null;

        switch (type) {
            case 1:
                image = (mainImage);
                break;
            case 2:
                image = (pointerImage);
                break;
            case 3:
                image = (navigationImage);
                break;
            case 4:
                image = (pointerHoverImage);
                break;
        }
        return image;
    }


    /**
     * Copies the template sprite built by loadImages, so load must have run first. Each copy gets
     * a player derived by withSequence for sequence 0, and its transform is reset.
     */
    public final AnimatedSprite createSprite(int sequenceIndex) {
        AnimatedSprite instance = new AnimatedSprite(sprite, 0);

        instance.setTransform(Sprite.TRANS_NONE);
        return instance;
    }


    /**
     * Both paths come from the application properties; Image.createImage throws if a named
     * resource cannot be read, and the exception leaves load.
     */
    private void loadImages() throws Exception {
        String imageFile = midlet.getAppProperty("Image");
        String pointerFile = midlet.getAppProperty("PointerImage");

        screenWidth = host.getScreenWidth();
        screenHeight = host.getScreenHeight();

        // Images and the template sprite load only once; later loads keep them and only reset
        // sizes and colorCount.
        if (mainImage == null) {
            mainImage = Image.createImage(imageFile);
        }

        if (pointerImage == null) {
            pointerImage = Image.createImage(pointerFile);
        }

        if (navigationImage == null) {
            navigationImage = Image.createImage(pointerImage, 0, 0, 10, 10, Sprite.TRANS_NONE);
        }

        if (pointerHoverImage == null) {
            pointerHoverImage = Image.createImage(pointerImage, 10, 0, 10, 10, Sprite.TRANS_NONE);
        }

        if (sprite == null) {
            final int delay = 150;
            // The template gets a single sequence at index 0, the one createSprite copies, with
            // delay as the shared 150 value inside it.
            final AnimationPlayer animations = AnimationPlayer.create(new int[]{1, 2, 3, 4, 5}, new int[][]{{0, 0, delay, 1, delay, 2, delay, 3, delay, 4, delay, 3, delay, 2, delay, 1, delay}}, 0);

            // The pointer sheet is cut into 20x20 frames, and the reference pixel (10, 10) is each
            // frame's centre.
            sprite = new AnimatedSprite(pointerImage, 20, 20);
            sprite.setSequence(animations);
            sprite.defineReferencePixel(10, 10);
            sprite.setTransform(Sprite.TRANS_NONE);
        }

        // Fixed geometry: a 9x9 board of 20-pixel cells with its origin at (10, 23). For example,
        // 9 cells of 20 pixels span 180 pixels, so the board runs from x 10 to x 190.
        frameWidth = 20;
        frameHeight = 20;

        bodyWidth = 9;
        bodyHeight = 9;

        boardX = 10;
        hitHeight = 10;
        pointerOffset = 10;
        boardY = 23;

        // Any name other than the small and medium ones gives 8 colours.
        if (name.equals("JBubbleSmall")) {
            colorCount = 6;
        } else if (name.equals("JBubbleMedium")) {
            colorCount = 7;
        } else {
            colorCount = 8;
        }
    }


}
