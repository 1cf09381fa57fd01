/*
 * Callback that receives the six Boolean flags ProfileFlagsLoader decodes from an access-code
 * reply.
 */
package app.api;

public interface AccessFlagsListener {
    void onAccessFlags(Boolean open, Boolean close, Boolean delete, Boolean list, Boolean sync, Boolean update);
}
