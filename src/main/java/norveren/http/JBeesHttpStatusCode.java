/*
 * Names HTTP status codes by number, grouped by class from 1xx to 5xx; as interface fields they
 * are implicitly public static final constants. JBeesHttpRemoteInfo compares the parsed status
 * against HTTP_PARTIAL_CONTENT to detect range support.
 */
package norveren.http;

public interface JBeesHttpStatusCode {


    int HTTP_CONTINUE = 100;
    int HTTP_SWITCHING_PROTOCOLS = 101;

    int HTTP_OK = 200;
    int HTTP_CREATED = 201;
    int HTTP_ACCEPTED = 202;
    int HTTP_NOT_AUTHOR = 203;
    int HTTP_NO_CONTENT = 204;
    int HTTP_RESET_CONTENT = 205;
    /**
     * 206 answers a satisfied Range request, which is why receiving it marks a server that
     * supports ranges.
     */
    int HTTP_PARTIAL_CONTENT = 206;


    int HTTP_MUL_CHOICES = 300;
    int HTTP_MOVED_PERM = 301;
    int HTTP_FOUND = 302;
    int HTTP_SEE_OTHER = 303;
    int HTTP_NOT_MODIFIED = 304;
    int HTTP_USE_PROXY = 305;
    int HTTP_TEMP_REDIR = 307;

    int HTTP_BAD_REQ = 400;
    int HTTP_UNAUTHORIZED = 401;
    int HTTP_PAY_REQ = 402;
    int HTTP_FORBIDDEN = 403;
    int HTTP_NOT_FOUND = 404;
    int HTTP_METHOD_NOT_ALLOWED = 405;
    int HTTP_NOT_ACCEPTED = 406;
    int HTTP_PROXY_AUTH_REQ = 407;
    int HTTP_REQ_TIMEOUT = 408;
    int HTTP_CONFLICT = 409;
    int HTTP_GONE = 410;
    int HTTP_LEN_REQ = 411;
    int HTTP_PRECON_FAILED = 412;
    int HTTP_REQ_ENT_TOO_LARGE = 413;
    int HTTP_REQ_URI_TOO_LARGE = 414;
    int HTTP_UNSUP_MEDIA_TYPE = 415;
    int HTTP_REQ_RANGE_NOT_SAT = 416;
    int HTTP_EXPEC_FAILED = 417;


    int HTTP_INTERNAL_SERVER_ERR = 500;
    int HTTP_NOT_IMPL = 501;
    int HTTP_BAD_GW = 502;
    int HTTP_SERV_UNAVAIL = 503;
    int HTTP_GW_TIMEOUT = 504;
    int HTTP_HTTPV_NOT_SUP = 505;
}
