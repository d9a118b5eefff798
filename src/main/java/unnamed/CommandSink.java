package unnamed;

/**
 * Registered with Game: handleCommand gets every command and event, handleText every setting that
 * changes.
 */
public interface CommandSink {
    void handleCommand(byte code, byte arg, byte backCode, byte backArg);

    void handleText(String key, String value, String previousValue);
}
