// Stand-in for an unknown form-parameter wrapper (no served library has put + build): builds an OkHttp 2 form body.
package com.http.client;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

public class RequestParams {
    private final FormEncodingBuilder form = new FormEncodingBuilder();

    public RequestParams put(String name, String value) {
        form.add(name, value);
        return this;
    }

    public RequestBody build() {
        return form.build();
    }
}
