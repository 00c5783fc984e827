package cn.magicwindow.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Magic Window deep-link SDK's annotation, which is not served as a Maven
 * artifact: it names the link keys that open the annotated activity. Nothing here routes links.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MLinkRouter {
    String[] keys();
}
