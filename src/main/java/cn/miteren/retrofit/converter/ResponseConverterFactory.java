/*
 * Converts String bodies in both directions without parsing, and declines every other type so that
 * Retrofit moves on to the next factory.
 */
package cn.miteren.retrofit.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * String 类型的请求体和响应体按原文收发：@Body String 作为 JSON 原样发出，
 * 响应原文交给调用方自己用 Gson 解析。其他类型交给后面的 GsonConverterFactory。
 */
public class ResponseConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact String type matches; returning null makes Retrofit ask the next
        // registered factory.
        if (type != String.class) return null;
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                // string() reads the whole body into memory, and the finally block closes it even
                // when the read throws.
                try {
                    return value.string();
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class) return null;
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                // Labels the body as UTF-8 JSON whatever the string holds; the text is sent as
                // given and is not validated.
                return RequestBody.create(JSON, value);
            }
        };
    }
}
