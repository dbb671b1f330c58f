package com.igaworks.adpopcorn.pluslock.net;

/** Takes the reply of an ApiClient request, or its failure, on the main thread. */
public interface ApiResponseHandler {
    void onResponse(String reply);

    void onFailure(String error);
}
