/*
 * Runtime-retained annotation carrying one BindingSpec, readable by reflection while the program
 * runs.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderBinding {
    BindingSpec value();
}
