/*
 * Builds ARGB pixel arrays holding one filled triangle, tip up or down, used as arrow images.
 */
package unnamed;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    /**
     * ARGB pixels, size wide and size / 2 high: a triangle in color pointing up, on transparent.
     */
    public static int[] createUpArrow(int size, int color) {
        return createArrow(size, color, true);
    }

    public static int[] createDownArrow(int size, int color) {
        return createArrow(size, color, false);
    }

    private static int[] createArrow(int size, int color, boolean up) {
        int rows = size / 2;
        int[] pixels = new int[size * rows];
        for (int row = 0; row < rows; row++) {
            // half grows by one per row away from the tip: with size 8 and rows 4, row 0 fills
            // columns 3 to 4 and the base row fills 0 to 7.
            int half = up ? row : rows - 1 - row;
            for (int x = rows - 1 - half; x <= rows + half; x++) {
                // Alpha FF makes triangle pixels opaque, and cells left at 0 stay transparent.
                pixels[row * size + x] = 0xFF000000 | color;
            }
        }
        return pixels;
    }
}
