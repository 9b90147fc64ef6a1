/*
 * Annotation holding one required string value; with no Retention given, Java keeps it in class
 * files but not at run time.
 */
package app.iap.subscription.annotation;

public @interface Label {
    String value();
}
