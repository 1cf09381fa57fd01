/*
 * Declares a single no-argument release() method that implementing types must provide.
 */
package app.gl.callback;

public interface Releasable {
    void release();
}
