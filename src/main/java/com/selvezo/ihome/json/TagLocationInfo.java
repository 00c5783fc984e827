package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * An install place that a tag can be given.
 */
public class TagLocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() { return name; }
}
