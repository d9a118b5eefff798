package unnamed;

/**
 * An item of an OptionMenu; x and y are relative to the menu.
 */
public class MenuItem {
    public int id;
    public String label;
    public int x;
    public int y;
    public int width;
    public int height;
}
