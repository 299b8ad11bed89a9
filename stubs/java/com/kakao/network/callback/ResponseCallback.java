// Stand-in for the Kakao SDK's ResponseCallback (result callback of a request): only the members this app calls.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
