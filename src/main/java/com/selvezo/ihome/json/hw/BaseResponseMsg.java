package com.selvezo.ihome.json.hw;

import java.io.Serializable;

/**
 * Base of the server's reply messages: errorMessage is set when the server refused the call.
 */
public class BaseResponseMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
