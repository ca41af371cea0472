package app.util;

/**
 * Receives one value, such as a task's result or status.
 */
public interface ResultCallback<T> {
    /**
     * This is the only abstract method, so a lambda can implement the interface.
     */
    void accept(T t);
}
