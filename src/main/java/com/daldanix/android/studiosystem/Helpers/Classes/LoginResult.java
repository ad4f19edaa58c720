/*
 * Mutable result object pairing an integer status and message with an HTTP status and message, the
 * latter two kept as text. It can be built empty and filled through setters, or filled at once
 * through the four-argument constructor.
 */
package com.daldanix.android.studiosystem.Helpers.Classes;

public class LoginResult {

    private int MyStatus;
    private String MyMessage;
    private String HttpStatus;
    private String HttpMessage;

    /**
     * With this constructor MyStatus starts at 0 and the three text fields at null.
     */
    public LoginResult() {
    }

    public LoginResult(int myStatus, String myMessage, String httpStatus, String httpMessage) {
        MyStatus = myStatus;
        MyMessage = myMessage;
        HttpStatus = httpStatus;
        HttpMessage = httpMessage;
    }

    public int getMyStatus() {
        return MyStatus;
    }

    public void setMyStatus(int myStatus) {
        MyStatus = myStatus;
    }

    public String getMyMessage() {
        return MyMessage;
    }

    public void setMyMessage(String myMessage) {
        MyMessage = myMessage;
    }

    public String getHttpStatus() {
        return HttpStatus;
    }

    public void setHttpStatus(String httpStatus) {
        HttpStatus = httpStatus;
    }

    public String getHttpMessage() {
        return HttpMessage;
    }

    public void setHttpMessage(String httpMessage) {
        HttpMessage = httpMessage;
    }
}
