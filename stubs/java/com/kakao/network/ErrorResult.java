// Stand-in for the Kakao SDK's ErrorResult (a failed request's error): only the members this app calls.
package com.kakao.network;

public class ErrorResult {
    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorMessage='" + errorMessage + "'}";
    }
}
