/*
 * Enumerates the stages and outcomes of sending a document. Each outcome constant carries a
 * user-facing message, and the stage constants and ERROR have none.
 */
package app.crypto;

public enum SendStatus {
    STARTED, SAVING_TO_DISK, SAVING_TO_DB, ENCRYPTING, SENDING_TO_WEB_PORTAL,
    INVALID_INPUT("Something unexpected happened, sending failed."),
    DISABLED_FOR_ANONYMOUS("Document sending is disabled for anonymous users."),
    DONE_WITH_RETRY("Sent failed. Will retry in a minute"),
    DONE("Document sent successfully."),
    ERROR;

    public String message;
    public boolean hasMessage() {
        return message != null;
    }

    SendStatus(String message) {
        this.message = message;
    }

    /**
     * Delegates with null, so hasMessage is false for the five stage constants and ERROR.
     */
    SendStatus() { this(null); }

}
