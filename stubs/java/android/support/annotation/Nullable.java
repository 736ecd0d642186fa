// Stand-in for the support annotations library's @Nullable (android.support.annotation), which Maven
// Central doesn't serve; it marks code for tools and does nothing at run time.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
