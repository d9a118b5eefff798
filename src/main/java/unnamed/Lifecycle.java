/*
 * Start, stop and resize hooks; start and stop may pass any Exception to their caller.
 */
package unnamed;

public interface Lifecycle {
    void start() throws Exception;

    void stop() throws Exception;

    void resize(int width, int height);
}
