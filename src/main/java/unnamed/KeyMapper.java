package unnamed;

public interface KeyMapper {
    int getScreenWidth();

    int getScreenHeight();

    int getWidth();

    int getHeight();

    /**
     * The pending Canvas game action, or 0 when there is none.
     */
    int pollKey(int timestamp);
}
