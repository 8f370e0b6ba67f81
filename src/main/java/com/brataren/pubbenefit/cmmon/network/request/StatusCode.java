package com.brataren.pubbenefit.cmmon.network.request;

/**
 * HTTP Status code static declarations for convenience.
 *
 */
public interface StatusCode {

    /* ---------------------------------------------------------------------- */
    /*               HTTP status code static declarations                     */
    /* ---------------------------------------------------------------------- */

    /**
     * Status code (100) indicating the client can continue.
     */
    int CONTINUE = 100;

    /**
     * Status code (101) indicating the server is switching protocols according to Upgrade header.
     */
    int SWITCHING_PROTOCOLS = 101;

    /**
     * Status code (102) indicating that the server has received the request and is still processing it.
     */
    int PROCESSING = 102;

    /**
     * Status code (200) indicating the request succeeded normally.
     */
    int OK = 200;

    /**
     * Status code (201) indicating the request succeeded and created a new resource on the server.
     */
    int CREATED = 201;

    /**
     * Status code (202) indicating that a request was accepted for processing, but was not completed.
     */
    int ACCEPTED = 202;

    /**
     * Status code (203) indicating that the meta information presented by the client did not originate from the server.
     */
    int NON_AUTHORITATIVE_INFORMATION = 203;

    /**
     * Status code (204) indicating that the request succeeded but that there was no new information to return.
     */
    int NO_CONTENT = 204;

    /**
     * Status code (205) indicating that the agent <em>SHOULD</em> reset the document view which caused the request to
     * be sent.
     */
    int RESET_CONTENT = 205;

    /**
     * Status code (206) indicating that the server has fulfilled the partial GET request for the resource.
     */
    int PARTIAL_CONTENT = 206;

    /**
     * Status code (207) providing status for multiple independent operations.
     *
     * Response status for WebDAV.
     */
    int MULTI_STATUS = 207;


    /**
     * Status code (300) indicating that the requested resource corresponds to any one of a set of representations,
     * each with its own specific location.
     */
    int MULTIPLE_CHOICES = 300;

    /**
     * Status code (301) indicating that the resource has permanently moved to a new location, and that future
     * references should use the new URI with their requests.
     *
     */
    int MOVED_PERMANENTLY = 301;

    /**
     * Status code (302) indicating that the resource has temporarily moved to another location, but that future
     * references should still use the original URI to access the resource.
     *
     */
    int MOVED_TEMPORARILY = 302;

    /**
     * Status code (303) indicating that the response to the request can be found under a different URI.
     *
     */
    int SEE_OTHER = 303;

    /**
     * Status code (304) indicating that a conditional GET operation found that the resource was available and not
     * modified.
     */
    int NOT_MODIFIED = 304;

    /**
     * Status code (305) indicating that the requested resource <em>MUST</em> be accessed through the proxy given by the
     * <code><em>Location</em></code> field.
     */
    int USE_PROXY = 305;

    /**
     * Status code (307) indicating that the requested resource resides temporarily under a different URI. The temporary
     * URI <em>SHOULD</em> be given by the <code><em>Location</em></code> field in the response.
     */
    int TEMPORARY_REDIRECT = 307;

    /**
     * Status code (400) indicating the request sent by the client was syntactically incorrect.
     */
    int BAD_REQUEST = 400;

    /**
     * Status code (401) indicating that the request requires HTTP authentication.
     */
    int UNAUTHORIZED = 401;

    /**
     * Status code (402) reserved for future use.
     */
    int PAYMENT_REQUIRED = 402;

    /**
     * Status code (403) indicating the server understood the request but refused to fulfill it.
     */
    int FORBIDDEN = 403;

    /**
     * Status code (404) indicating that the requested resource is not available.
     */
    int NOT_FOUND = 404;

    /**
     * Status code (405) indicating that the method specified in the <code><em>Request-Line</em></code> is not allowed
     * for the resource identified by the <code><em>Request-URI</em></code>.
     */
    int METHOD_NOT_ALLOWED = 405;

    /**
     * Status code (406) indicating that the resource identified by the request is only capable of generating response
     * entities which have content characteristics not acceptable according to the accept headers sent in the request.
     */
    int NOT_ACCEPTABLE = 406;

    /**
     * Status code (407) indicating that the client <em>MUST</em> first authenticate itself with the proxy.
     */
    int PROXY_AUTH_REQUIRED = 407;

    /**
     * Status code (408) indicating that the client did not produce a request within the time that the server was
     * prepared to wait.
     */
    int REQUEST_TIMEOUT = 408;

    /**
     * Status code (409) indicating that the request could not be completed due to a conflict with the current state of
     * the resource.
     */
    int CONFLICT = 409;

    /**
     * Status code (410) indicating that the resource is no longer available at the server and no forwarding address is
     * known. This condition <em>SHOULD</em> be considered permanent.
     */
    int GONE = 410;

    /**
     * Status code (411) indicating that the request cannot be handled without a defined <code>Content-Length</code>.
     */
    int LENGTH_REQUIRED = 411;

    /**
     * Status code (412) indicating that the precondition given in one or more of the request-header fields evaluated to
     * false when it was tested on the server.
     */
    int PRECONDITION_FAILED = 412;

    /**
     * Status code (413) indicating that the server is refusing to process the request because the request entity is
     * larger than the server is willing or able to process.
     */
    int REQUEST_TOO_LONG = 413;

    /**
     * Status code (414) indicating that the server is refusing to service the request because the
     * <code><em>Request-URI</em></code> is longer than the server is willing to interpret.
     */
    int REQUEST_URI_TOO_LONG = 414;

    /**
     * Status code (415) indicating that the server is refusing to service the request because the entity of the request
     * is in a format not supported by the requested resource for the requested method.
     */
    int UNSUPPORTED_MEDIA_TYPE = 415;

    /**
     * Status code (416) indicating that the server cannot serve the requested byte range.
     */
    int REQUESTED_RANGE_NOT_SATISFIABLE = 416;

    /**
     * Status code (417) indicating that the server could not meet the expectation given in the Expect request header.
     */
    int EXPECTATION_FAILED = 417;

    /**
     * Status code (419) indicating insufficient space on the resource.
     */
    int INSUFFICIENT_SPACE = 419;

    /**
     * Status code (420) indicating a method failure.
     */
    int METHOD_FAILURE = 420;

    /**
     * Status code (422) indicating that the server understands the content type of the request entity (hence a
     * 415(Unsupported Media Type) status code is inappropriate), and the syntax of the request entity is correct (thus
     * a 400 (Bad Request) status code is inappropriate) but was unable to process the contained instructions.
     *
     * New response status code from webdav-ext
     *
     * The 422 (Unprocessable Entity) status code means the server
     * understands the content type of the request entity (hence a
     * 415(Unsupported Media Type) status code is inappropriate), and the
     * syntax of the request entity is correct (thus a 400 (Bad Request)
     * status code is inappropriate) but was unable to process the contained
     * instructions.  For example, this error condition may occur if an XML
     * request body contains well-formed (i.e., syntactically correct), but
     * semantically erroneous, XML instructions.
     */
    int UNPROCESSABLE_ENTITY = 422;

    /**
     * Status code (423) indicating that the requested resource is locked.
     */
    int LOCKED = 423;

    /**
     * Status code (424) indicating that the request failed because it depended on another request and the other request
     * failed.
     */
    int FAILED_DEPENDENCY = 424;

    /**
     * Status code (500) indicating an error inside the HTTP server which prevented it from fulfilling the request.
     */
    int INTERNAL_SERVER_ERROR = 500;

    /**
     * Status code (501) indicating the HTTP server does not support the functionality needed to fulfill the request.
     */
    int NOT_IMPLEMENTED = 501;

    /**
     * Status code (502) indicating that the HTTP server was acting as a gateway or proxy and received an invalid
     * response from the upstream server.
     */
    int BAD_GATEWAY = 502;

    /**
     * Status code (503) indicating that the HTTP server is temporarily overloaded, and unable to handle the request.
     */
    int SERVICE_UNAVAILABLE = 503;

    /**
     * Status code (504) indicating that the server did not receive a timely response from the upstream server while
     * acting as a gateway or proxy.
     */
    int GATEWAY_TIMEOUT = 504;

    /**
     * Status code (505) indicating that the server does not support or refuses to support the HTTP protocol version
     * that was used in the request message.
     */
    int HTTP_VERSION_NOT_SUPPORTED = 505;

    /**
     * Status code (507) "The 507 status code means the method could not be performed on the resource because the
     * server is unable to store the representation needed to successfully complete the request. This condition is
     * considered to be temporary. If the request which resulted in this status code was a MKCOL operation, then it
     * indicates nested resources were created up to the point where maximum storage was reached."
     */
    int INSUFFICIENT_STORAGE = 507;

}
