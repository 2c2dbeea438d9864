package com.ti.ccstudio.grace.ui;

/**
 * Runtime exception to catch assignment errors
 */
public class ResetInvalidAssignmentException extends RuntimeException {

    /**
     * Class serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare it; the message is kept as given.
     */
    public ResetInvalidAssignmentException(String message) {
        super(message);
    }
}
