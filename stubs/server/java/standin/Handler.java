/*
 * Stand-in for the broker's quote and trading server (see StandInServer): one request handler.
 */
package standin;

/** Answers one kind of request. fields[0] is the request number as text, the rest its fields. */
public interface Handler {
    void handle(Session session, String[] fields) throws Exception;
}
