package com.ElneZa.MemberSuite.InternetCall;

/**
 * Runs on the main thread once a request is answered: Response holds the reply text and
 * isSuccess tells whether it arrived without an error.
 */
public abstract class RunnableResponse implements Runnable {
    public String Response = "";
    public boolean isSuccess = false;

    @Override
    public abstract void run();
}
