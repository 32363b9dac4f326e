package com.fenvabex.network.http;

/**
 * A request for {@link HttpUtils}: its JSON body.
 */
public class HttpRequest {

    private final String mBody;

    private HttpRequest(ClientBuilder builder) {
        // Copied when the request is built, so later builder calls do not change this request.
        mBody = builder.mBody;
    }

    public String getBody() {
        return mBody;
    }

    public static class ClientBuilder {

        /**
         * Starts as "", and a null json also becomes "", so getBody() never returns null.
         */
        private String mBody = "";

        /** Sets the JSON body sent with the request. */
        public ClientBuilder addBodyParams(String json) {
            mBody = json == null ? "" : json;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
