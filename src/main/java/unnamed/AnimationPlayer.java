/*
 * Plays one row of a frame table over time: a row holds a loop count at index 0, then frame and
 * duration pairs, with index always on a frame slot. update moves on once a pair's duration has
 * passed, setting ready on that pass and clearing it otherwise; restart rewinds to the first pair.
 */
package unnamed;

public final class AnimationPlayer implements Component {
    private int[] steps;
    private int[][] sequences;
    private int sequence;
    private int index;
    private int loops;
    private int lastTime;
    private boolean ready;
    private boolean finished;

    public static AnimationPlayer create(int[] steps, int[][] animations, int anim) {
        return new AnimationPlayer(steps, animations, anim, 1);
    }

    public AnimationPlayer withSequence(int anim) {
        return new AnimationPlayer(this.steps, this.sequences, anim, 1);
    }

    private AnimationPlayer(int[] steps, int[][] animations, int anim, int offset) {
        this.steps = steps;
        this.sequences = animations;
        this.sequence = anim;
        this.index = offset;
        this.loops = 0;
        this.finished = false;
        this.ready = true;
    }

    public int[] getSteps() {
        return this.steps;
    }

    public boolean isReady() {
        return this.ready;
    }

    public int currentFrame() {
        return this.sequences[this.sequence][this.index];
    }

    public void restart(int anim) {
        this.sequence = anim;
        this.index = 1;
        this.loops = 0;
        this.lastTime = 0;
        this.finished = false;
        this.ready = true;
    }

    /**
     * A lastTime of 0 means unset, so the first call after creation or restart only records the
     * time. After that, a pair advances only when the elapsed time strictly exceeds its duration.
     */
    public void update(int currentTime) {
        if (this.lastTime == 0) {
            this.lastTime = currentTime;
        } else if (currentTime - this.lastTime > this.sequences[this.sequence][this.index + 1]) {
            this.ready = true;
            this.lastTime = currentTime;
            // Example: row {2, 5, 100, 6, 100} moves index from 1 to 3, then ends a loop; the
            // second loop sets finished and stays on the last frame, while a count of 0 rewinds
            // forever.
            if (this.index < this.sequences[this.sequence].length - 2) {
                this.index += 2;
            } else {
                ++this.loops;
                if (this.sequences[this.sequence][0] == 0) {
                    this.index = 1;
                } else if (this.loops >= this.sequences[this.sequence][0]) {
                    this.finished = true;
                } else {
                    this.index = 1;
                }
            }
        } else {
            this.ready = false;
        }

    }
}
