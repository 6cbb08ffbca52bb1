package com.lidroid.xutils.http;

/**
 * Replacement for xUtils' HttpHandler (xUtils is not served by any registry): the handle of one
 * running download.
 */
public class HttpHandler<T> {
}
