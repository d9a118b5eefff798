/*
 * Indexed score entries, each with text and a name, that accept new entries.
 */
package unnamed;

public interface ScoreStore
{
    int getCount();
    String getEntryText(final int index);
    String getEntryName(final int index);
    int addEntry(final String entry, final String name);
}
