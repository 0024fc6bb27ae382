package ykbs.actioners.com.http;

/** The app's API client: the library client's static http_post / http_post_main. */
public class ApiClient extends com.core.lib.core.ApiClient {
}
