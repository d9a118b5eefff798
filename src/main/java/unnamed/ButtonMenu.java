package unnamed;

/**
 * A score table: one line per entry and a row of buttons below.
 */
public class ButtonMenu extends TextListBox {
    public ButtonMenu(int x, int y, int w, int h, int padding, int margin, boolean hasBorder, int borderColor, boolean filled, int fillColor, int textColor, TextRenderer font, int textColor2, TextRenderer font2) {
        super(x, y, w, h, padding, margin, hasBorder, borderColor, filled, fillColor, textColor, font, textColor2, font2);
    }

    public void clearItems() {
        items.removeAllElements();
    }

    /**
     * Lines of place, score and name, highest first, and BACK under them.
     */
    public void showScores(ScoreStore scores, Game game) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < scores.getCount(); i++) {
            text.append(i + 1).append(". ").append(scores.getEntryText(i)).append(" ").append(scores.getEntryName(i)).append('\n');
        }
        setText(text.toString());
        addItem(201, 1, "BACK");
        selectItem(201);
    }
}
