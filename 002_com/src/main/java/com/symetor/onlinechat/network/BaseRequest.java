/*
 * Base for requests that return a typed result by passing the response through the ResponseParser
 * given to send. Field2 is kept at run time, so marked fields can be found through reflection,
 * each with an optional name and label.
 */
package com.symetor.onlinechat.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.solvodor.framework.exception.FrameworkException;

/**
 * Request基类
 */
public abstract class BaseRequest {
    /**
     * getClass makes this the concrete subclass name, such as "LoginRequest".
     */
    protected String className = getClass().getSimpleName();
    public String url;

    /**
     * Field注解类
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Field2 {
        String name() default "";

        String label() default "";
    }

    /**
     * 发送请求
     */
    public abstract <T> T send(ResponseParser<T> parser) throws FrameworkException;
}
