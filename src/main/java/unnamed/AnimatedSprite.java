/*
 * Keeps a MIDP Sprite's frame in step with an AnimationPlayer. setSequence installs the player's
 * steps as the frame sequence. Each update advances the player and copies its current frame into
 * the sprite once the player reports ready. The copy constructor shares the image and takes a
 * player derived for another sequence index.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedSprite
        extends Sprite
        implements Component {
    private AnimationPlayer sequence;

    public AnimatedSprite(Image image, int width, int height) {
        super(image, width, height);
    }

    public AnimatedSprite(AnimatedSprite image, int sequenceIndex) {
        super(image);
        if (image.sequence != null) {
            setSequence(image.sequence.withSequence(sequenceIndex));
        }
    }

    public void setSequence(AnimationPlayer sequence) {
        this.sequence = sequence;
        super.setFrameSequence(this.sequence.getSteps());
        super.setFrame(this.sequence.currentFrame());
    }

    public void update(int timestamp) {
        if (sequence != null) {
            sequence.update(timestamp);
            if (sequence.isReady()) {
                super.setFrame(sequence.currentFrame());
            }
        }
    }

    /**
     * Needs a player set by setSequence or by the copy constructor; with none, sequence is null
     * and the call throws.
     */
    public void setFrameIndex(int index) {
        sequence.restart(index);
    }
}
